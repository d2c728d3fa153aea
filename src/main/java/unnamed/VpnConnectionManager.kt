/*
 * Tracks one VPN service for the app: binds to it, asks for the VPN permission through the current
 * activity, starts connections and follows their status through a broadcast receiver. Lifecycle
 * callbacks choose the current activity, bind when it is created, and unbind and reset when it is
 * destroyed. Status broadcasts drive the connecting and connected flags, record the start time and
 * reach listeners, which every notification walks from last to first. The chosen server is saved
 * in the vpn_data preferences and read back on demand. A connect needing approval waits in
 * pendingAction until onPermissionResult sees RESULT_OK.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.VpnService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.os.SystemClock
import com.syvano.analytics.Analytics
import com.syvano.core.BGNBaseActivity
import java.util.concurrent.LinkedBlockingQueue
import mobi.evnetor.gamingvpn.base.core.IOpenVPNServiceInternal as IOpenVPNService
import mobi.evnetor.gamingvpn.base.core.OpenVPNService
import mobi.evnetor.gamingvpn.base.core.VpnProfile
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer
import mobi.evnetor.gamingvpn.ui.App
import unnamed.ConnectionListener as ConnectionStatus

class VpnConnectionManager(@JvmField val app: App) : BroadcastReceiver(), ActivityLifecycleObserver, ServiceConnection {

    companion object {
        @SuppressLint("StaticFieldLeak")
        private lateinit var vpnServiceIntent: Intent
        private var vpnIntentReady = false

        // Lazy Intent singleton — not created before bindService() triggered
        fun getVpnIntent(app: App): Intent {
            // Only the first call builds the Intent, from the App it is given; later calls return
            // that one.
            if (!vpnIntentReady) {
                vpnServiceIntent = Intent(app, OpenVPNService::class.java)
                vpnIntentReady = true
            }
            return vpnServiceIntent
        }
    }

    /**
     * Set from the binder in onServiceConnected and cleared by resetState; while null, the status
     * queries fall back to the connected flag.
     */
    var vpnService: IOpenVPNService? = null
        private set

    /**
     * Cache behind server, filled by saveServer or, on first read, from the preferences.
     */
    private var currentServer: RemoteServer? = null

    /**
     * Set before registering and never cleared, so each instance registers its receiver at most
     * once.
     */
    private var receiverRegistered = false
    /**
     * Holds bindService's result; while true no new bind starts, until resetState clears it.
     */
    private var bindRequested = false

    // activity для permission — только строгий тип BGNBaseActivity
    private var currentActivity: BGNBaseActivity? = null

    /**
     * True after a started connect or a connecting-level status; false after connected,
     * disconnected, refusal or reset.
     */
    @JvmField var connecting = false

    /**
     * Changed only by status broadcasts; the fallback answer when the service is unbound or a
     * remote call fails.
     */
    private var connected = false
    /**
     * Set once the permission dialog is launched; onPermissionResult ignores results while it is
     * false, and destroying the current activity clears it.
     */
    private var vpnPrepared = false
    private var pendingAction: (() -> Unit)? = null
    /**
     * While true, requestVpnPermission reports success without opening another dialog.
     */
    @JvmField var permissionDialogOpen = false

    // Actions waiting for the service binding, drained in onServiceConnected
    private val pendingCallbacks = LinkedBlockingQueue<() -> Unit?>()
    /**
     * Because this is true, a service-stopped status leaves rebinding allowed.
     */
    private val autoReconnect = true

    /**
     * Last level received; a broadcast is acted on only when its level differs from this.
     */
    private var connectionStatus: ConnectionStatus = ConnectionStatus.UNKNOWN_LEVEL
    /**
     * -1 means no known start; otherwise a SystemClock.elapsedRealtime value, which counts deep sleep.
     */
    private var connectionStartTime = -1L
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * While false, bindVpnService does nothing; status broadcasts set it.
     */
    private var serviceReconnectAllowed = true
    private var lifecycleRegistered = false
    /**
     * Every notification walks this list from last index to first, and most of them swallow
     * listener exceptions.
     */
    @JvmField val listeners = ArrayList<VpnStateListener>()

    /**
     * currentActivity is still null here, so the receiver is not registered yet; onActivityResumed
     * registers it once lifecycleRegistered is true.
     */
    init {
        app.registerActivityLifecycleCallbacks(this)
        if (!lifecycleRegistered) {
            lifecycleRegistered = true
            if (currentActivity?.isInForeground == true) {
                registerConnectionReceiver(app)
            }
        }
        bindVpnService()
    }

    val server: RemoteServer
        get() {
            // Reads the stored fields once and caches them; missing keys become empty strings and
            // false, so a never-saved server still yields a RemoteServer.
            if (currentServer == null) {
                app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)?.let { sp ->
                    currentServer = RemoteServer(
                        sp.getString("serverName", "") ?: "",
                        sp.getString("serverData", "") ?: "",
                        sp.getString("ipAddress", "") ?: "",
                        sp.getBoolean("isFree", false),
                        sp.getString("flagUrl", "") ?: "",
                        sp.getBoolean("isBestLocation", false)
                    )
                }
            }
            return currentServer!!
        }

    val connectionUptime: Long
        get() {
            // With no start in memory, the stored one is read, so uptime carries over to a new
            // instance.
            if (connectionStartTime == -1L) {
                connectionStartTime = app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                    .getLong("lastConnectionStartTime", -1L)
            }
            // Example: a start of 10000 and a clock of 70000 give 60000 ms; a stored start later
            // than the clock, as after a reboot resets it, gives 0.
            return if (connectionStartTime == -1L) {
                0L
            } else {
                (SystemClock.elapsedRealtime() - connectionStartTime).coerceAtLeast(0L)
            }
        }

    // The best location shows its own stored flag instead of the server's one
    val flagUrl: String
        get() {
            val current = server
            // isBestLocation and flagUrl are asserted non-null, so a server lacking them throws.
            if (current.isBestLocation!!) {
                return app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                    .getString("bestLocationFlagUrl", "")!!
            }
            return current.flagUrl!!
        }

    // intent is null when the VPN permission is already granted
    fun prepareVpnPermission(): PrepareResult {
        // The second field only says prepare did not throw; a non-null intent alongside it still
        // means the user must approve.
        return try {
            PrepareResult(VpnService.prepare(app), true)
        } catch (e: Exception) {
            PrepareResult(null, false)
        }
    }

    fun isConnected(): Boolean = try {
        // svc is read before binding, and a bind completes later in onServiceConnected, so an
        // unbound call answers from the connected flag.
        val svc = vpnService
        if (vpnService == null) {
            bindVpnService()
        }
        svc?.isConnected ?: connected
    } catch (e: RemoteException) {
        connected
    }

    /**
     * Can also start a bind, through isConnected.
     */
    fun isIdle(): Boolean = !connecting && !isConnected()

    val isRunning: Boolean
        get() = try {
            // Same pattern as isConnected, asking the service whether it is running.
            val svc = vpnService
            if (vpnService == null) {
                bindVpnService()
            }
            svc?.isRunning ?: connected
        } catch (e: RemoteException) {
            connected
        }

    fun onPermissionResult(requestCode: Int, resultCode: Int) {
        // Cleared for any result, so a new dialog can be requested even when the code does not
        // match.
        permissionDialogOpen = false
        // 1232 is the request code of the VPN permission dialog
        if (vpnPrepared && requestCode == 1232) {
            if (resultCode == Activity.RESULT_OK) {
                // Listeners hear onIdle before the parked connect runs; one throwing listener
                // stops neither the others nor the action.
                for (i in listeners.indices.reversed()) {
                    try {
                        listeners[i].onIdle()
                    } catch (t: Throwable) {}
                }
                pendingAction?.invoke()
            } else {
                // A refusal clears the flag that connect set through requestVpnPermission.
                connecting = false
                for (i in listeners.indices.reversed()) {
                    try {
                        listeners[i].onPermissionDenied()
                    } catch (t: Throwable) {}
                }
            }
        }
    }

    fun resetState() {
        // Dropping the service and bindRequested lets the next bindVpnService call bind again;
        // connected is left as it was.
        vpnService = null
        connecting = false
        bindRequested = false
        for (i in listeners.indices.reversed()) {
            try {
                listeners[i].onConnectionAborted()
            } catch (t: Throwable) {}
        }
    }

    fun bindVpnService() {
        if (!bindRequested && serviceReconnectAllowed) {
            // A false return from bindService leaves bindRequested false, so a failed bind is
            // retried on the next call.
            bindRequested = app.bindService(getVpnIntent(app), this, Context.BIND_AUTO_CREATE)
        }
    }

    fun registerConnectionReceiver(app: App) {
        if (receiverRegistered) {
            return
        }
        receiverRegistered = true
        // On Android 13 and later the receiver is registered as not exported, so other apps'
        // broadcasts do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(
                this,
                IntentFilter("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION"),
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            app.registerReceiver(this, IntentFilter("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION"))
        }
    }

    fun removeListener(listener: VpnStateListener?) {
        listeners.remove(listener)
    }

    fun requestVpnPermission(activity: Activity?, updateConnecting: Boolean): Boolean {
        // With a dialog already open, the caller is told it succeeded and nothing else changes.
        if (permissionDialogOpen) {
            return true
        }

        var success = false

        val result = prepareVpnPermission()
        // With a null activity nothing is launched and false is returned, leaving connecting
        // untouched.
        if (activity != null) {
            try {
                result.intent?.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivityForResult(result.intent, 1232)
                permissionDialogOpen = true
                for (i in listeners.indices.reversed()) {
                    listeners[i].onPermissionRequested()
                }
                Analytics.newEventBuilder(activity, "VPN_permission_popup_view").log()
                success = true
            } catch (t: Throwable) {
            }
            // When the caller asks, connecting mirrors whether the dialog was launched.
            if (updateConnecting) {
                connecting = success
            }
            if (success) {
                vpnPrepared = true
            }
        }
        return success
    }

    fun saveServer(selected: RemoteServer?, best: RemoteServer?) {
        // A null selection changes nothing and notifies nobody.
        if (selected != null) {
            currentServer = selected

            // Without a best server the stored best-location name and flag keep their earlier
            // values, which flagUrl still reads.
            if (best != null) {
                app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("serverName", selected.serverName)
                    .putString("serverData", selected.serverData)
                    .putBoolean("isFree", selected.isFree!!)
                    .putString("ipAddress", selected.ipAddress)
                    .putString("flagUrl", selected.flagUrl)
                    .putBoolean("isBestLocation", selected.isBestLocation!!)
                    .putString("bestLocationName", best.serverName)
                    .putString("bestLocationFlagUrl", best.flagUrl)
                    .apply()
            } else {
                app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                    .edit()
                    .putString("serverName", selected.serverName)
                    .putString("serverData", selected.serverData)
                    .putBoolean("isFree", selected.isFree!!)
                    .putString("ipAddress", selected.ipAddress)
                    .putString("flagUrl", selected.flagUrl)
                    .putBoolean("isBestLocation", selected.isBestLocation!!)
                    .apply()
            }
            for (i in listeners.indices.reversed()) {
                listeners[i].onServerSelected(currentServer!!, best)
            }
        }
    }

    @SuppressLint("NewApi")
    fun connect(serverData: String, profile: VpnProfile) {
        // Ignored while the service reports running or a connect is under way.
        if (!isRunning && !connecting) {
            val action = ConnectAction(this, serverData, profile)
            val result = prepareVpnPermission()
            // Already granted: the action runs at once and connecting is set only after it
            // returns, so a throwing action leaves it false.
            if (result.permissionGranted && result.intent == null) {
                action.invoke()
                connecting = true
            } else {
                // Approval needed: the action is parked only if a dialog was opened or was already
                // open; if prepare threw, or no BGNBaseActivity is current, nothing happens.
                val attached = result.permissionGranted &&
                        requestVpnPermission(currentActivity, updateConnecting = true)
                if (attached) {
                    pendingAction = action
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // Only a BGNBaseActivity becomes current, so other activities neither bind nor replace it.
        if (activity is BGNBaseActivity) {
            val nextActivity = activity as BGNBaseActivity
            currentActivity = nextActivity
        }
        if (activity === currentActivity) {
            bindVpnService()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity === currentActivity) {
            mainHandler.removeCallbacksAndMessages(null)
            try {
                // If unbindService throws, for example when no binding is held, resetState is
                // skipped and the error ignored; the flags below are cleared either way.
                app.unbindService(this)
                resetState()
            } catch (t: Throwable) {}
            permissionDialogOpen = false
            vpnPrepared = false
            currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // A paused BGNBaseActivity also becomes the current one.
        if (activity is BGNBaseActivity) {
            val nextActivity = activity as BGNBaseActivity
            currentActivity = nextActivity
        }
        if (activity === currentActivity) {
        }
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is BGNBaseActivity) {
            val nextActivity = activity as BGNBaseActivity
            currentActivity = nextActivity
        }
        if (activity === currentActivity) {
            // lifecycleRegistered is set in init, so resuming the current activity registers the
            // status receiver, once per instance.
            if (lifecycleRegistered) {
                registerConnectionReceiver(app)
            }
            val mainThreadAction: () -> Unit = {}
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return
            }
            mainHandler.post { mainThreadAction() }
        }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}

    override fun onBindingDied(name: ComponentName?) {
        // Clearing state lets a later bindVpnService call bind anew.
        resetState()
    }

    override fun onNullBinding(name: ComponentName?) {
        // Same as onBindingDied: state is reset so another bind can be tried.
        resetState()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }
        if ("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION" == intent.action) {
            // A missing extra falls back to UNKNOWN_LEVEL's ordinal.
            val connectionLevel = ConnectionStatus.getStatusFromValue(
                intent.getIntExtra(
                    "mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_EXTRA",
                    ConnectionStatus.UNKNOWN_LEVEL.ordinal
                )
            )
            // Repeats of the last level are ignored; START followed by START runs the handlers
            // once.
            if (connectionStatus !== connectionLevel) {
                // This when updates rebind permission and the connected state; the one below sets
                // connecting for every known level.
                when (connectionLevel) {
                    ConnectionStatus.LEVEL_SERVICE_STARTED -> serviceReconnectAllowed = true
                    ConnectionStatus.LEVEL_SERVICE_STOPPED -> {
                        serviceReconnectAllowed = autoReconnect
                    }

                    // Only the first CONNECTED after being disconnected records a start on the
                    // elapsedRealtime clock and stores it for connectionUptime.
                    ConnectionStatus.LEVEL_CONNECTED ->
                        if (!connected) {
                            connecting = false
                            connected = true
                            connectionStartTime = SystemClock.elapsedRealtime()
                            app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                                .edit()
                                .putLong("lastConnectionStartTime", connectionStartTime)
                                .apply()
                            for (i in listeners.indices.reversed()) {
                                try {
                                    listeners[i].onConnected()
                                } catch (t: Throwable) {}
                            }
                        }

                    // Disconnection clears both flags and the in-memory start time.
                    ConnectionStatus.LEVEL_DISCONNECTED -> {
                        connecting = false
                        connected = false
                        connectionStartTime = -1L
                        for (i in listeners.indices.reversed()) {
                            try {
                                listeners[i].onVpnStopped()
                            } catch (t: Throwable) {}
                        }
                    }

                    else -> {}
                }
                // UNKNOWN_LEVEL changes no flags and is not sent to listeners, though it still
                // becomes the last level.
                if (connectionLevel !== ConnectionStatus.UNKNOWN_LEVEL) {
                    when (connectionLevel) {
                        // The two connecting levels, service started and start count as
                        // connecting; any other known level clears the flag.
                        ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
                        ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
                        ConnectionStatus.LEVEL_SERVICE_STARTED,
                        ConnectionStatus.LEVEL_START -> connecting = true
                        else -> connecting = false
                    }
                    connectionLevel.toString()
                    for (i in listeners.indices.reversed()) {
                        try {
                            listeners[i].onConnectionStateChanged(connectionLevel!!)
                        } catch (t: Throwable) {}
                    }
                }
            }
            connectionStatus = connectionLevel!!
        }
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Listeners hear onRefreshNeeded before queued actions run; the queue is drained under the
        // same lock runWhenConnected uses to add to it.
        vpnService = IOpenVPNService.Stub.asInterface(binder)
        for (i in listeners.indices.reversed()) {
            try {
                listeners[i].onRefreshNeeded()
            } catch (t: Throwable) {}
        }
        synchronized(pendingCallbacks) {
            while (!pendingCallbacks.isEmpty()) {
                pendingCallbacks.poll()?.invoke()
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        resetState()
    }

    fun runWhenConnected() {
        // With nothing running it only clears connecting.
        if (!isRunning) {
            connecting = false
            return
        }
        try {
            val action = DisconnectAction(this, 0)
            // Unbound: a bind starts and the action waits in the queue for onServiceConnected;
            // bound: it runs at once, with remote errors ignored.
            if (vpnService == null) {
                bindVpnService()
                synchronized(pendingCallbacks) {
                    pendingCallbacks.add(action)
                }
            } else {
                action.invoke()
            }
        } catch (e: RemoteException) {}
    }

    class PrepareResult(
        @JvmField val intent: Intent?,
        @JvmField val permissionGranted: Boolean
    )
}
