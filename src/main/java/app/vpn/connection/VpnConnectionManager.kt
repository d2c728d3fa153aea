/*
 * Tracks one VPN connection for the app by binding to the VPN service, receiving status broadcasts
 * and passing each state change to registered listeners, while keeping its own connecting,
 * disconnecting and connected flags. Activity lifecycle callbacks pick the current
 * BGNBaseActivity, which is used to launch the system VPN consent dialog and to decide whether the
 * on-screen connection timer keeps ticking. connect checks consent first, then either starts the
 * service at once or stores the start action until onPermissionResult reports RESULT_OK. Calls
 * that need the service binder go through whenServiceReady, which queues them until
 * onServiceConnected flushes the queue. The chosen server and the connection start time are kept
 * in the "vpn_data" shared preferences, so they outlive the process.
 */
package app.vpn.connection

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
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
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.subscription.PurchaseManager
import app.subscription.SubscriptionState

import com.syvano.analytics.Analytics
import com.syvano.core.BGNBaseActivity

import java.util.Queue
import java.util.concurrent.LinkedBlockingQueue

import unnamed.ConnectionListener as ConnectionState
import mobi.evnetor.gamingvpn.base.core.OpenVPNService
import mobi.evnetor.gamingvpn.base.core.IOpenVPNServiceInternal as OpenVPNServiceBinder
import mobi.evnetor.gamingvpn.base.core.VpnProfile
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer
import mobi.evnetor.gamingvpn.utils.AppHelper
import mobi.evnetor.gamingvpn.utils.DeviceUtils
import unnamed.ActivityLifecycleObserver as ActivityCallbacks
import unnamed.VpnStateListener

/**
 * One instance is at once the broadcast receiver, the lifecycle observer and the service
 * connection, so it passes itself to registerReceiver, registerActivityLifecycleCallbacks and
 * bindService.
 */
class VpnConnectionManager(private val application: Application) : BroadcastReceiver(), ActivityCallbacks,
    ServiceConnection {
    private var bgnBaseActivity: BGNBaseActivity? = null
    private var vpnServiceBinder: OpenVPNServiceBinder? = null
    private var serverModel: RemoteServer? = null
    private val handler = Handler(Looper.getMainLooper())
    private var serviceBound = false
    /**
     * Notification loops walk this list from the last index down to 0, so the most recently added
     * listener is called first.
     */
    private val listeners = ArrayList<VpnStateListener>()
    private var registered = false
    /**
     * Start of the current connection in elapsedRealtime milliseconds; -1 means not known yet, and
     * connectionDuration then tries the stored value.
     */
    private var connectedTime: Long = -1
    private var currentServerLocation: String = ""
    private var visibleTV: TextView? = null
    private var showTimeHandler = false
    private var timerRunning = false
    var isConnecting = false
        private set
    private var isDisconnecting = false
    private var isConnected = false
    /**
     * Set only when this manager launched the consent dialog; onPermissionResult ignores results
     * while it is false.
     */
    private var callPermissionAgain = false
    /**
     * Start action kept by connect while the consent dialog is open, run by onPermissionResult on
     * RESULT_OK.
     */
    private var onPermissionAllowAction: (() -> Unit)? = null
    private var isPendingPermissionRequest = false
    /**
     * Actions waiting for the service binder, run in FIFO order by flushPendingActions; access is
     * guarded by synchronizing on the queue itself.
     */
    private val actionQueue: Queue<() -> Unit> = LinkedBlockingQueue()

    inner class VpnPermissionState(
        val intent: Intent?,
        val isPrepared: Boolean,
    ) {
        // VpnService.prepare returns null once the user has already consented, so ready means
        // prepare did not throw and no dialog is needed.
        val isReady: Boolean get() = isPrepared && intent == null
    }

    companion object {
        /**
         * Built from the first context passed in and then reused by every caller in the process,
         * so all callers share and mutate the same Intent object.
         */
        private lateinit var vpnServiceIntent: Intent
        private var HAS_VPN_SERVICE_INTENT = false

        fun createServiceIntent(context: Context): Intent {
            if (!HAS_VPN_SERVICE_INTENT) {
                vpnServiceIntent = Intent(context, OpenVPNService::class.java)
                HAS_VPN_SERVICE_INTENT = true
            }
            return vpnServiceIntent
        }

        /**
         * The four start and handshake levels count as connecting; onReceive uses this to
         * recompute isConnecting on every known state.
         */
        fun isConnectingStatus(connectionStatus: ConnectionState): Boolean {
            return when (connectionStatus) {
                ConnectionState.LEVEL_START,
                ConnectionState.LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
                ConnectionState.LEVEL_CONNECTING_SERVER_REPLIED,
                ConnectionState.LEVEL_SERVICE_STARTED -> true

                else -> false
            }
        }

    }

    /**
     * Device support is read once here; isServiceAvailable starts from it, a LEVEL_SERVICE_STARTED
     * broadcast can raise it to true, and LEVEL_SERVICE_STOPPED resets it to this value.
     */
    private val vpnAllowed = DeviceUtils.instance.isSupported()
    private var connectionStatus = ConnectionState.UNKNOWN_LEVEL
    private var isServiceAvailable = vpnAllowed
    private var receiverRegistered = false

    /**
     * At construction no activity is tracked yet, so registerBroadcastReceiverIfReady only sets
     * receiverRegistered, and the real registration happens later in onActivityResumed.
     */
    init {
        application.registerActivityLifecycleCallbacks(this)
        registerBroadcastReceiverIfReady()
        bindVpnServiceInternal()
    }

    /**
     * Returns the live binder, or null after starting a bind as a side effect; callers then fall
     * back to the flags kept from broadcasts.
     */
    private fun getVpnService(): OpenVPNServiceBinder? {
        vpnServiceBinder?.let { return it }
        bindVpnServiceInternal()
        return null
    }

    /**
     * An exception from prepare is mapped to isPrepared = false, which makes connect do nothing at
     * all.
     */
    private fun checkVpnPermission(): VpnPermissionState {
        return try {
            val prepareIntent: Intent? = VpnService.prepare(application)
            VpnPermissionState(prepareIntent, true)
        } catch (e: Exception) {
            VpnPermissionState(null, false)
        }
    }

    private fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    /**
     * Clears the binder and the in-progress flags but leaves isConnected as the last broadcast set
     * it; each listener call is wrapped so one throwing listener does not stop the rest.
     */
    private fun notifyServiceLost() {
        vpnServiceBinder = null
        isConnecting = false
        isDisconnecting = false
        serviceBound = false
        for (i in listeners.size - 1 downTo 0) {
            val listener = listeners[i]
            safeCall {
                listener.onConnectionAborted()
            }
        }
    }

    /**
     * serviceBound is set only when bindService succeeds and is cleared by notifyServiceLost.
     */
    private fun bindVpnServiceInternal() {
        // Returns early when already bound or when the service is marked unavailable; if
        // bindService returns false, serviceBound stays false so a later call tries again.
        if (serviceBound || !isServiceAvailable) return
        serviceBound = application.bindService(
            createServiceIntent(application),
            this,
            Context.BIND_AUTO_CREATE
        )
    }

    private fun registerStatusReceiver(application: Application) {
        // The registered flag ensures registerReceiver runs once per instance even though
        // onActivityResumed calls this on every resume.
        if (registered) return
        registered = true

        // Registered as not exported, so broadcasts with this action sent by other apps are not
        // delivered here.
        application.registerReceiver(
            this,
            IntentFilter("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION"),
            Context.RECEIVER_NOT_EXPORTED
        )
    }

    /**
     * Runs the action inline on the main thread, otherwise posts it to the main-looper handler,
     * where stopConnectionTimer can still remove it before it runs.
     */
    private fun runOnMainThread(action: () -> Unit) {
        if (isMainThread()) {
            action()
        } else {
            handler.post {
                action()
            }
        }
    }

    /**
     * elapsedRealtime counts from boot, so the stored start is only comparable with readings taken
     * before the next reboot.
     */
    private fun saveConnectionStartTime(startTime: Long) {
        val sharedPreferences = application.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
        sharedPreferences.edit().putLong("lastConnectionStartTime", startTime).apply()
    }

    private fun isActivityReady(): Boolean {
        return bgnBaseActivity?.isInForeground() == true
    }

    /**
     * Needs showTimeHandler; unless forced, also needs the tracked activity in the foreground.
     * timerRunning stops a second tick chain from starting, and the first tick runs at once, not
     * after a second.
     */
    private fun startConnectionTimer(force: Boolean) {
        runOnMainThread {
            if (!showTimeHandler) return@runOnMainThread
            if (!force && !isActivityReady()) return@runOnMainThread
            if (!timerRunning) {
                timerRunning = true
                visibleTV?.visibility = View.VISIBLE
                val runnable = ConnectionTimerTask(this, force)
                runnable.run()
            }
        }
    }

    private fun stopConnectionTimer(force: Boolean) {
        if (!showTimeHandler && !force) return
        timerRunning = false
        // Passing null removes every pending callback and message on this handler, including tasks
        // posted by runOnMainThread, not only timer ticks.
        handler.removeCallbacksAndMessages(null)
        // Only a forced stop drops the text view and disables the timer, so the timer stays
        // configured across pause and resume.
        if (force) {
            visibleTV = null
            showTimeHandler = false
        }
    }

    /**
     * Catches every Throwable, errors included, and reports only whether the action finished.
     */
    private fun safeCall(action: () -> Unit): Boolean {
        return try {
            action()
            true
        } catch (_: Throwable) {
            false
        }
    }

    /**
     * When no binder is held, the action is queued and a bind is started; onServiceConnected later
     * runs it on the main thread.
     */
    private fun whenServiceReady(action: () -> Unit) {
        if (vpnServiceBinder == null) {
            bindVpnServiceInternal()
            synchronized(actionQueue) {
                actionQueue.add(action)
            }
        } else {
            action()
        }
    }

    /**
     * If unbindService throws, for example because nothing is bound, safeCall swallows it and
     * notifyServiceLost is skipped.
     */
    private fun unbindVpnService() {
        safeCall {
            application.unbindService(this)
            notifyServiceLost()
        }
    }

    private fun registerBroadcastReceiverIfReady() {
        if (receiverRegistered) return
        receiverRegistered = true
        // Registers only when a tracked activity is in the foreground; otherwise the flag alone
        // lets onActivityResumed do the registration.
        bgnBaseActivity?.let {
            if (it.isInForeground()) {
                registerStatusReceiver(application)
            }
        }
    }

    private fun flushPendingActions() {
        synchronized(actionQueue) {
            while (actionQueue.isNotEmpty()) {
                // Actions run while the lock is held, so an action that queues another item onto
                // the queue still runs it in the same loop.
                actionQueue.poll()?.invoke()
            }
        }
    }

    /**
     * With runInBackground true the task keeps reposting itself whether or not the activity is in
     * the foreground.
     */
    class ConnectionTimerTask(
        private val vpnConnectionManager: VpnConnectionManager,
        private val runInBackground: Boolean
    ) : Runnable {
        override fun run() {
            val formattedConnectionTimeNow = vpnConnectionManager.formattedConnectionTime
            "Active connection time: $formattedConnectionTimeNow"
            vpnConnectionManager.visibleTV?.text = formattedConnectionTimeNow

            // Reposts itself one second later; the chain ends when the activity is not in the
            // foreground on a non-forced run, or when stopConnectionTimer clears the handler.
            if (runInBackground || vpnConnectionManager.isActivityReady()) {
                vpnConnectionManager.handler.postDelayed(this, 1000L)
            }
        }
    }

    /**
     * Loads from preferences only when nothing is cached; missing keys give empty strings and
     * false, so an empty server is returned before any save.
     */
    val savedServer: RemoteServer
        get() {
            if (serverModel == null) {
                val sharedPrefs = application.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                sharedPrefs?.let {
                    serverModel = RemoteServer(
                        it.getString("serverName", "") ?: "",
                        it.getString("serverData", "") ?: "",
                        it.getString("ipAddress", "") ?: "",
                        it.getBoolean("isFree", false),
                        it.getString("flagUrl", "") ?: "",
                        it.getBoolean("isBestLocation", false)
                    )
                }
            }
            return serverModel!!
        }

    /**
     * Example: 3,725,000 ms gives 3725 s, so seconds 5, minutes 62 % 60 = 2, hours 1, shown as
     * "01:02:05"; hours wrap at 24, so 25 hours shows "01".
     */
    val formattedConnectionTime: String
        @SuppressLint("DefaultLocale")
        get() {
            val mills = this.connectionDuration
            val seconds = ((mills / 1000).toInt() % 60)
            val minutes = mills / 60000 % 60
            val hours = mills / 3600000 % 24
            return String.format("%02d:%02d:%02d", hours, minutes, seconds)
        }

    val connectionDuration: Long
        get() {
            // When no start time is held in memory, for example in a fresh process, the stored
            // start time is used so the timer continues.
            if (this.connectedTime == -1L) {
                connectedTime = this.savedStartTime
            }
            // With no start time the duration is 0; a stored start later than the current
            // elapsedRealtime reading is clamped to 0 rather than made negative.
            return if ((connectedTime == -1L)) 0 else (SystemClock.elapsedRealtime() - this.connectedTime).coerceAtLeast(0L)
        }

    /**
     * Written only by saveServer calls that pass a second server; until then this is empty.
     */
    val bestLocationFlagUrl: String
        get() {
            val sharedPref = application.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
            return sharedPref.getString("bestLocationFlagUrl", "")!!
        }

    val bestLocationName: String
        get() {
            val sharedPref = application.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
            return sharedPref.getString("bestLocationName", "")!!
        }

    /**
     * A best-location server shows the stored best-location flag and name instead of its own;
     * displayServerName below follows the same rule.
     */
    val displayFlagUrl: String
        get() {
            val server = savedServer
            return if (server.isBestLocation) bestLocationFlagUrl else server.flagUrl
        }

    val displayServerName: String
        get() {
            val server = savedServer
            return if (server.isBestLocation) bestLocationName else server.serverName
        }

    val savedStartTime: Long
        get() {
            val sharedPreferences = application.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
            return sharedPreferences.getLong("lastConnectionStartTime", -1)
        }

    /**
     * Asks the service when a binder is held; with no binder, or on RemoteException, it falls back
     * to the flag set from status broadcasts.
     */
    val isVpnConnected: Boolean
        get() = try {
            getVpnService()?.isConnected ?: isConnected
        } catch (_: RemoteException) {
            isConnected
        }

    fun isDisconnected(): Boolean = !this.isConnecting && !isVpnConnected
    val hasVpnPermission: Boolean get() = checkVpnPermission().isReady
    val isPermissionPending: Boolean get() = isPendingPermissionRequest

    val isVpnRunning: Boolean
        get() = try {
            getVpnService()?.isRunning ?: isConnected
        } catch (_: RemoteException) {
            isConnected
        }

    /**
     * The pending flag is cleared before the checks, so any result ends the pending state. Only
     * results with request code 1232 after a dialog this manager launched are consumed, and the
     * return value tells the caller whether this manager handled it.
     */
    fun onPermissionResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        isPendingPermissionRequest = false
        if (!callPermissionAgain) return false
        if (requestCode != 1232) return false

        return if (resultCode == Activity.RESULT_OK) {
            for (i in listeners.size - 1 downTo 0) {
                val listener = listeners[i]
                safeCall { listener.onIdle() }
            }
            // Runs the start action that connect stored, which starts the service with the
            // location and profile chosen at that time.
            onPermissionAllowAction?.invoke()
            true
        } else {
            // Denial ends the connecting state set when the dialog was launched.
            isConnecting = false
            for (i in listeners.size - 1 downTo 0) {
                val listener = listeners[i]
                safeCall { listener.onPermissionDenied() }
            }
            true
        }
    }

    fun removeListener(listener: VpnStateListener?) {
        if (listener == null) return
        listeners.remove(listener)
    }

    fun requestVpnPermission(activity: Activity?, isConnecting: Boolean): Boolean {
        // A dialog already pending counts as success, so connect stores its newer start action in
        // place of the older one.
        if (isPendingPermissionRequest) return true
        val permissionState = checkVpnPermission()
        var didRequest = false

        if (activity != null) {
            // Launch, pending flag, listener calls and analytics event run in one safeCall; an
            // exception at any step makes didRequest false.
            didRequest = safeCall {
                permissionState.intent?.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                activity.startActivityForResult(permissionState.intent, 1232)
                isPendingPermissionRequest = true
                for (i in listeners.size - 1 downTo 0) {
                    listeners[i].onPermissionRequested()
                }
                Analytics.newEventBuilder(activity, "VPN_permission_popup_view").log()
            }
            // When called for a connection, isConnecting mirrors whether the dialog was launched.
            if (isConnecting) {
                this.isConnecting = didRequest
            }
            if (didRequest) {
                callPermissionAgain = true
            }
        }
        return didRequest
    }

    fun setCurrentActivity(activity: Activity) {
        // Activities that are not BGNBaseActivity are ignored, so lifecycle checks compare against
        // the last tracked BGNBaseActivity only.
        if (activity is BGNBaseActivity) {
            bgnBaseActivity = activity
        }
    }

    fun saveServer(savedServer: RemoteServer?, thirdPartyRemoteServer: RemoteServer?) {
        // A null server is ignored; otherwise the memory cache is replaced before the write so
        // savedServer returns the new value at once.
        if (savedServer == null) return
        serverModel = savedServer
        // The best-location name and flag URL are written only when a second server is given;
        // otherwise their stored values stay as they were.
        if (thirdPartyRemoteServer != null) {
            application.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                .edit()
                .putString("serverName", savedServer.serverName)
                .putString("serverData", savedServer.serverData)
                .putBoolean("isFree", savedServer.isFree)
                .putString("ipAddress", savedServer.ipAddress)
                .putString("flagUrl", savedServer.flagUrl)
                .putBoolean("isBestLocation", savedServer.isBestLocation)
                .putString("bestLocationName", thirdPartyRemoteServer.serverName)
                .putString("bestLocationFlagUrl", thirdPartyRemoteServer.flagUrl)
                .apply()
        } else application.getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
            .edit()
            .putString("serverName", savedServer.serverName)
            .putString("serverData", savedServer.serverData)
            .putBoolean("isFree", savedServer.isFree)
            .putString("ipAddress", savedServer.ipAddress)
            .putString("flagUrl", savedServer.flagUrl)
            .putBoolean("isBestLocation", savedServer.isBestLocation)
            .apply()
        for (i in listeners.size - 1 downTo 0) {
            listeners[i].onServerSelected(serverModel!!, thirdPartyRemoteServer)
        }
    }

    @SuppressLint("NewApi")
    fun connect(location: String, profile: VpnProfile) {
        // Ignored while the service reports running or a start is already in progress.
        if (isVpnRunning || this.isConnecting) return
        // Because createServiceIntent returns one shared Intent, the extras set here stay on that
        // object and are overwritten by the next connect.
        val onPermissionAllow: () -> Unit = {
            val intent = createServiceIntent(application)
            intent.action = ""
            intent.extras?.clear()
            intent.putExtra("mobi.evnetor.gamingvpn.LOCATION_EXTRA", location)
            intent.putExtra("mobi.evnetor.gamingvpn.SUBSCRIPTION_EXTRA", PurchaseManager.getEntitled())
            intent.putExtra(
                "mobi.evnetor.gamingvpn.SUBSCRIPTION_ACCOUNT_HOLD_EXTRA",
                PurchaseManager.getSubscriptionState() == SubscriptionState.ACCOUNT_HOLD
            )
            intent.putExtra("mobi.evnetor.gamingvpn.PROFILE_EXTRA", profile)
            currentServerLocation = location
            AppHelper.startServiceCompat(application, intent, false)
            for (i in listeners.size - 1 downTo 0) {
                listeners[i].onConnectionRetry()
            }
        }

        val state = checkVpnPermission()
        // Three outcomes: consent already given starts at once, consent needed opens the dialog
        // and defers the start, and a failed prepare does nothing.
        when {
            state.isReady -> {
                onPermissionAllow.invoke()
                this.isConnecting = true
            }

            state.isPrepared -> {
                val activity = bgnBaseActivity
                if (requestVpnPermission(activity, true)) {
                    // Stored only after a launch succeeded (or one was already pending), so a
                    // denied launch leaves no action to run later.
                    onPermissionAllowAction = onPermissionAllow
                }
            }
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        setCurrentActivity(activity)
        // Binding is retried whenever the tracked activity is created, in case an earlier bind
        // failed or was dropped.
        if (activity == bgnBaseActivity) {
            bindVpnServiceInternal()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity == bgnBaseActivity) {
            // A forced stop clears the timer view, and the pending permission state is dropped
            // because its result can no longer arrive to this activity.
            stopConnectionTimer(true)
            unbindVpnService()
            isPendingPermissionRequest = false
            callPermissionAgain = false
            bgnBaseActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
        super.onActivityPaused(activity)
        setCurrentActivity(activity)
        if (activity == bgnBaseActivity) {
            // A non-forced stop leaves the text view in place so the forced start on resume can
            // reuse it.
            stopConnectionTimer(false)
        }
    }

    override fun onActivityResumed(activity: Activity) {
        super.onActivityResumed(activity)
        setCurrentActivity(activity)
        if (activity == bgnBaseActivity) {
            // receiverRegistered is set in init, so the first resume of a tracked activity
            // registers the receiver, and the registered flag makes later resumes no-ops.
            if (receiverRegistered) {
                registerStatusReceiver(application)
            }
            startConnectionTimer(true)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        super.onActivitySaveInstanceState(activity, outState)
    }

    override fun onActivityStarted(activity: Activity) {
        super.onActivityStarted(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        super.onActivityStopped(activity)
    }

    /**
     * A dead or null binding is handled like a disconnect, so the next call that needs the service
     * binds again.
     */
    override fun onBindingDied(name: ComponentName?) {
        notifyServiceLost()
    }

    override fun onNullBinding(name: ComponentName?) {
        notifyServiceLost()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        if ((intent.action ?: return) != "mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION") return

        // A broadcast without the status extra maps to UNKNOWN_LEVEL, which triggers no listener
        // call below.
        val state = ConnectionState.getStatusFromValue(
            intent.getIntExtra(
                "mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_EXTRA",
                ConnectionState.UNKNOWN_LEVEL.ordinal
            )
        )

        // Work is done only when the level differs from the last one received; connectionStatus is
        // still updated on every broadcast.
        if (connectionStatus != state) {
            when (state) {
                ConnectionState.LEVEL_SERVICE_STARTED -> {
                    // The service reporting its own start marks it available even on devices that
                    // failed the support check.
                    isServiceAvailable = true
                }

                ConnectionState.LEVEL_SERVICE_STOPPED -> {
                    isServiceAvailable = vpnAllowed
                    // On unsupported devices the binding is also released once the service stops.
                    if (!DeviceUtils.instance.isSupported()) {
                        unbindVpnService()
                    }
                }

                ConnectionState.LEVEL_CONNECTED -> {
                    // Repeat connected levels are ignored, so the start time is set and saved only
                    // once per connection.
                    if (!isConnected) {
                        isConnecting = false
                        isDisconnecting = false
                        isConnected = true
                        val currentTime = SystemClock.elapsedRealtime()
                        connectedTime = currentTime
                        saveConnectionStartTime(connectedTime)
                        for (i in listeners.size - 1 downTo 0) {
                            val listener = listeners[i]
                            safeCall {
                                listener.onConnected()
                            }
                        }
                    }
                }

                ConnectionState.LEVEL_DISCONNECTED -> {
                    isConnecting = false
                    isDisconnecting = false
                    isConnected = false
                    // Clearing the in-memory start here leaves the stored value in place, so
                    // connectionDuration can fall back to it until the next connection saves a new
                    // one.
                    connectedTime = -1L
                    currentServerLocation = ""
                    for (i in listeners.size - 1 downTo 0) {
                        val listener = listeners[i]
                        safeCall { listener.onVpnStopped() }
                    }
                }

                else -> Unit
            }

            if (state != ConnectionState.UNKNOWN_LEVEL) {
                // Overrides the flags set above with the level itself; for example
                // LEVEL_CONNECTING_SERVER_REPLIED sets isConnecting true, and LEVEL_CONNECTED sets
                // it false.
                isConnecting = isConnectingStatus(state)
                "State changed to $state, isConnecting: $isConnecting"
                for (i in listeners.size - 1 downTo 0) {
                    val listener = listeners[i]
                    safeCall { listener.onConnectionStateChanged(state) }
                }
            }
        }
        connectionStatus = state
    }

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // Listeners are asked to refresh before queued actions run, so they read state as soon as
        // the binder is available.
        vpnServiceBinder = OpenVPNServiceBinder.Stub.asInterface(service)
        for (i in listeners.size - 1 downTo 0) {
            val listener = listeners[i]
            safeCall { listener.onRefreshNeeded() }
        }
        flushPendingActions()
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        notifyServiceLost()
    }

    fun disconnect(): Boolean {
        // With nothing running there is nothing to stop, so any stale connecting state is cleared
        // and false is returned.
        if (!isVpnRunning) {
            isConnecting = false
            return false
        }
        return try {
            // Returns true as soon as the stop is run or queued; connected and connecting flags
            // are cleared right after stopVPN, without waiting for the disconnect broadcast.
            whenServiceReady {
                safeCall {
                    getVpnService()?.let {
                        it.stopVPN(false)
                        isConnected = false
                        isConnecting = false
                    }
                }
            }
            true
        } catch (_: RemoteException) {
            false
        }
    }

    fun addListener(listener: VpnStateListener?) {
        if (listener == null) return
        // Removing first keeps one entry per listener and moves a re-added listener to the end,
        // making it the first one notified.
        listeners.remove(listener)
        listeners.add(listener)
    }
}
