/*
 * Runs the VPN as an Android foreground service. It is driven by start intents, a binder interface
 * and callbacks from VpnController. onStartCommand resolves a VpnProfile from the intent, the
 * stored last-connected uuid or the always-on preference, then broadcasts level changes and starts
 * worker threads. Log, state and byte-count callbacks feed updateNotification, which keeps one
 * reused notification builder, chooses a channel and id, and keeps the service in the foreground.
 * Stopping runs through stopVpnProcess and stopVpn, which share the lock, the stopping flag and
 * mainHandler. That handler holds every delayed connection-timer task, so clearing it cancels them
 * all.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.service.NotificationControllerActivity;

import com.syvano.analytics.Analytics;
import com.syvano.analytics.Analytics.Initializer;

import unnamed.AnalyticsInitCallback;
import unnamed.AnalyticsPreferences;
import unnamed.AppNavigationUtils;
import unnamed.AppPreferences;
import unnamed.CidrIp;
import unnamed.ConnectionListener;
import unnamed.ConnectionTimerTask;
import unnamed.ForegroundServiceHelper;
import unnamed.GlobalState;
import unnamed.MessageRunnable;
import unnamed.MultiActionRunnable;
import unnamed.PendingIntentHelper;
import unnamed.ProfileManager;
import unnamed.ServiceTaskRunnable;
import unnamed.VpnServiceRunnable;

/**
 * Acts as the log, state and byte-count listener for VpnController, the Handler callback and the
 * in-process binder implementation; the subscribed and accountHold flags decide the notification's
 * titles, actions and timer behaviour.
 */
public class OpenVPNService extends VpnService implements VpnController.LogListener, Handler.Callback, VpnController.ByteCountListener, IOpenVPNServiceInternal {
    public static final String START_SERVICE = "mobi.evnetor.gamingvpn.START_SERVICE";
    public static final String START_SERVICE_STICKY = "mobi.evnetor.gamingvpn.START_SERVICE_STICKY";
    public static final String ALWAYS_SHOW_NOTIFICATION = "mobi.evnetor.gamingvpn.NOTIFICATION_ALWAYS_VISIBLE";
    private static final String CHANNEL_BG_TWO = "gamingvpn_bg_2";
    private static final String CHANNEL_NEW_STAT = "gamingvpn_newstat";
    private static final String CHANNEL_USER_REQ = "gamingvpn_userreq";
    public static boolean alwaysVisibleNotification = false;
    /**
     * DNS servers, IPv4 routes and IPv6 routes collected for the tunnel; buildStatusString
     * serialises all three.
     */
    public final Vector<String> dnsServers = new Vector<>();
    public final RouteList routesV4 = new RouteList();
    public final RouteList routesV6 = new RouteList();
    /**
     * Guards processThread, which stopVpn clears and onDestroy reads under this lock.
     */
    public final Object lock = new Object();
    public String serverName;
    public String remoteAddress;
    public String location;
    public int mtu;
    public NotificationCompat.Builder notificationBuilder;
    public String lastChannelId;
    public VpnProfile profile;
    /**
     * Carries the connection-timer tasks posted by updateState; stopVpn, stopVpnProcess, onDestroy
     * and the subscription receiver all clear it wholesale, so anything posted here can be
     * cancelled at any time.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only used to post TV-mode message tasks from updateNotification, so clearing mainHandler
     * never drops them.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public final HandlerThread managementThread = new HandlerThread("OpenVpnService-managementThread");
    public Toast toast;
    /**
     * lastLevel is the level of the most recent notification update, while connectionLevel is the
     * last level that setLevel broadcast.
     */
    public ConnectionListener lastLevel = ConnectionListener.UNKNOWN_LEVEL, connectionLevel = ConnectionListener.UNKNOWN_LEVEL;
    public Thread processThread = null;
    public StatusThread statusThread;
    public String domain = null;
    public CidrIp localIp = null;
    public String extraInfo = null;
    public boolean pendingStop = false;
    public boolean running = false;
    /**
     * Makes stopVpn run its teardown once; onStartCommand resets it so a later start can be
     * stopped again.
     */
    public boolean stopping = false;
    public boolean subscribed = false;
    public boolean accountHold = false;
    public boolean analyticsSent = false;
    public boolean taskRemoved = false;
    /**
     * Both use -1 as the unset value; expiryTime is compared against SystemClock.uptimeMillis, so
     * it is an uptime timestamp in milliseconds.
     */
    public long connectedSince = -1, expiryTime = -1;
    public PauseReceiver pauseReceiver;
    @Nullable
    public VpnProcess vpnProcess = null;

    /**
     * Binder handed to clients from onBind and asBinder; every call forwards to the enclosing
     * service.
     */
    public final IOpenVPNServiceInternal.Stub binder = new IOpenVPNServiceInternal.Stub() {
        {
            // Attaching the stub under this descriptor lets queryLocalInterface return the stub
            // itself for callers in the same process.
            attachInterface(this, "mobi.evnetor.gamingvpn.base.core.IOpenVPNServiceInternal");
        }

        @Override
        public final void addAllowedApp(String packageName) throws RemoteException {
            OpenVPNService.this.addAllowedApp(packageName);
        }

        @Override
        public final boolean stopVPN(boolean replaceConnection) throws RemoteException {
            return OpenVPNService.this.stopVPN(replaceConnection);
        }

        @Override
        public final boolean isConnected() throws RemoteException {
            return OpenVPNService.this.isConnected();
        }

        @Override
        public final boolean isRunning() throws RemoteException {
            return OpenVPNService.this.isRunning();
        }

        @Override
        public final boolean onTransact(int code, @NonNull Parcel data,
                                        Parcel reply, int flags) throws RemoteException {
            // The last call transaction code is reserved for revoking the VPN
            if (code == LAST_CALL_TRANSACTION) {
                // Resolves to the service's onRevoke, which logs, asks the process to stop and
                // tears the connection down before the transaction reports success.
                onRevoke();
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }
    };

    /**
     * Updates the subscription flag from a package-private broadcast registered in onCreate.
     */
    public final BroadcastReceiver subscriptionReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null && "mobi.evnetor.gamingvpn.SUBSCRIPTION_ACTION".equals(intent.getAction())) {
                subscribed = intent.getBooleanExtra("mobi.evnetor.gamingvpn.SUBSCRIPTION_EXTRA", false);

                // With a connected, subscribed session, the pending timer tasks on mainHandler no
                // longer apply, so they are dropped.
                if (lastLevel == ConnectionListener.LEVEL_CONNECTED && subscribed)
                    mainHandler.removeCallbacksAndMessages(null);

                // Dropping the builder makes the next updateNotification build a fresh one, so a
                // new channel and priority take effect.
                notificationBuilder = null;
            }
        }
    };

    public final MultiActionRunnable receiverCallback = new MultiActionRunnable(this, 1);

    // Formats a byte count as a volume, or as a bit rate when inBits is set
    public static String formatBytes(long bytes, boolean inBits, Resources resources) {
        int unit = inBits ? 1000 : 1024;

        double value = inBits ? bytes * 8L : bytes;

        final int exp = Math.max(0, Math.min((int) (Math.log(value) / Math.log(unit)), 3));
        float resultant = (float) (value / Math.pow(unit, exp));

        if (inBits) {
            switch (exp) {
                case 0:
                    return resources.getString(R.string.bits_per_second, resultant);
                case 1:
                    return resources.getString(R.string.kbits_per_second, resultant);
                case 2:
                    return resources.getString(R.string.mbits_per_second, resultant);
                default:
                    return resources.getString(R.string.gbits_per_second, resultant);
            }
        }

        switch (exp) {
            case 0:
                return resources.getString(R.string.volume_byte, resultant);
            case 1:
                return resources.getString(R.string.volume_kbyte, resultant);
            case 2:
                return resources.getString(R.string.volume_mbyte, resultant);
            default:
                return resources.getString(R.string.volume_gbyte, resultant);
        }
    }

    /**
     * Treats names starting with "tun", the literal "(null)" and "vpnservice-tun" as the tunnel
     * device; null is never a tunnel.
     */
    public static boolean isTunInterface(String ifaceName) {
        return ifaceName != null && (ifaceName.startsWith("tun") || "(null)".equals(ifaceName) || "vpnservice-tun".equals(ifaceName));
    }

    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        return getApplication().getSharedPreferences(name, mode);
    }

    @Override
    public final void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut) {
        if (subscribed) {
            String byteString = String.format(getString(R.string.statusline_bytecount),
                    formatBytes(inBytes, false, getResources()), formatBytes(diffIn / 2, true, getResources()),
                    formatBytes(outBytes, false, getResources()), formatBytes(diffOut / 2, true, getResources()));

            updateNotification(byteString, CHANNEL_BG_TWO, ConnectionListener.LEVEL_CONNECTED);
        }
    }

    @Override
    public final boolean handleMessage(@NonNull Message message) {
        // Runs a posted Runnable and reports the message handled; messages without a callback
        // return false so the Handler's own handleMessage gets them.
        Runnable runnable = message.getCallback();

        if (runnable != null) {
            runnable.run();

            return true;
        }

        return false;
    }

    public final void addRoute(String dest, String mask, String gateway, String device) {
        CidrIp route = new CidrIp(dest, mask);

        boolean included = isTunInterface(device);

        // The gateway is wrapped as a single-host /32 so containsNet can test it against the local
        // subnet.
        RouteList.Route gatewayRoute = new RouteList.Route(new CidrIp(gateway, 32), false);

        if (localIp == null) {
            VpnController.logMessage("Local IP address unset and received. Neither pushed server config nor local config specifies an IP addresses. Opening tun device is most likely going to fail.");

            return;
        }

        RouteList.Route localRoute = new RouteList.Route(localIp, true);

        if (localRoute.containsNet(gatewayRoute))
            included = true;

        if (gateway != null && (gateway.equals("255.255.255.255") || gateway.equals(remoteAddress)))
            included = true;

        if (route.len == 32 && !mask.equals("255.255.255.255"))
            VpnController.logWarning(R.string.route_not_cidr, dest, mask);

        // When normalise reports that it changed the route, the warning shows both the original
        // destination and the adjusted length and address.
        if (route.normalise())
            VpnController.logWarning(R.string.route_not_netip, dest, route.len, route.ip);

        RouteList.Route routeV4 = new RouteList.Route(route, included);

        routesV4.routes.add(routeV4);

    }

    /**
     * Expects "address/prefix". Only an unresolvable address is caught and logged. Input without a
     * slash, a non-numeric prefix or an IPv4 address throws to the caller.
     */
    public final void addRouteV6(String dest, boolean included) {
        try {
            String[] routeParts = dest.split("/");
            Inet6Address gateway = (Inet6Address) InetAddress.getAllByName(routeParts[0])[0];
            int prefix = Integer.parseInt(routeParts[1]);

            routesV6.addIpv6(gateway, prefix, included);
        } catch (UnknownHostException ex) {
            VpnController.logException(ex);
        }
    }

    /**
     * Always adds a disconnect action. Account-hold or unsubscribed sessions get a second action
     * with request code 125. Account hold wins when both apply: it opens the store's subscription
     * page; otherwise the action asks for a faster connection.
     */
    public final void addNotificationActions(NotificationCompat.Builder notificationBuilder) {
        Intent cancelIntent = new Intent(this, NotificationControllerActivity.class).setAction("mobi.evnetor.gamingvpn.DISCONNECT_VPN");
        PendingIntent cancelPendingIntent = PendingIntentHelper.getActivity(this, 0, cancelIntent, 0);

        notificationBuilder.addAction(android.R.drawable.ic_lock_lock, getString(R.string.cancel_connection), cancelPendingIntent);

        if (accountHold || !subscribed) {
            PendingIntent improveContinuityPendingIntent;

            if (accountHold) {
                Intent improveContinuityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                improveContinuityPendingIntent = PendingIntentHelper.getActivity(this, 125, improveContinuityIntent, 0);
            } else {
                Intent improveContinuityIntent = new Intent(this, NotificationControllerActivity.class).setAction("mobi.evnetor.gamingvpn.TRY_FASTER_VPN");
                improveContinuityPendingIntent = PendingIntentHelper.getActivity(this, 125, improveContinuityIntent, 0);
            }

            notificationBuilder.addAction(accountHold ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_menu_more,
                    getString(accountHold ? R.string.fix_payment_method : R.string.try_faster_connection), improveContinuityPendingIntent);
        }
    }

    /**
     * Idempotent through the stopping flag. It detaches listeners and the pause receiver, forgets
     * the last connected profile and resets the session fields. When pendingStop is false and the
     * notification is not pinned, it also leaves the foreground, stops the service, broadcasts the
     * stopped level and removes itself as log listener.
     */
    public final void stopVpn() {
        if (stopping) {
            return;
        }

        stopping = true;
        synchronized (lock) {
            processThread = null;
        }

        VpnController.removeByteCountListener(this);
        unregisterPauseReceiver();

        SharedPreferences.Editor editor = AppPreferences.get(this).edit();

        // Clearing this key keeps a later restart without a profile extra from reconnecting the
        // same profile.
        editor.putString("lastConnectedProfile", null);
        editor.apply();

        statusThread = null;
        vpnProcess = null;

        if (!pendingStop) {
            // The argument removes the notification only when it is not meant to stay visible.
            stopForeground(!alwaysVisibleNotification);

            if (!alwaysVisibleNotification) {
                stopSelf();
                setLevel(ConnectionListener.LEVEL_SERVICE_STOPPED);
                VpnController.removeLogListener(this);
            }
        }

        mainHandler.removeCallbacksAndMessages(null);

        running = false;
        connectedSince = -1;
        expiryTime = -1;
        location = "";
    }

    /**
     * Lists included routes and then excluded routes, each as IPv4 then IPv6 joined by "|". The
     * two families are concatenated with no separator, and a null domain prints as "null".
     */
    public final String buildStatusString() {
        String status = "TUNCFG UNQIUE STRING ips:";

        if (this.localIp != null)
            status += this.localIp.toString();

        if (this.extraInfo != null)
            status += this.extraInfo;

        status += "routes: ";
        status += TextUtils.join("|", this.routesV4.getRoutes(true));
        status += TextUtils.join("|", this.routesV6.getRoutes(true));
        status += "excl. routes:";
        status += TextUtils.join("|", this.routesV4.getRoutes(false));
        status += TextUtils.join("|", this.routesV6.getRoutes(false));
        status += "dns: ";
        status += TextUtils.join("|", this.dnsServers);
        status += "domain: ";
        status += this.domain;
        status += "mtu: ";
        status += this.mtu;

        return status;
    }

    /**
     * Ignores repeats of the current level. It mirrors the connected state into statusThread, then
     * broadcasts the level's ordinal only to this app's package.
     */
    public final void setLevel(ConnectionListener connectionLevel) {
        if (connectionLevel == this.connectionLevel) return;

        this.connectionLevel = connectionLevel;
        boolean onlyConnectedLevel = connectionLevel == ConnectionListener.LEVEL_CONNECTED;

        if (statusThread != null)
            statusThread.connected = onlyConnectedLevel;

        Objects.toString(connectionLevel);
        new Throwable();

        getApplicationContext().sendBroadcast(new Intent("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION")
                .putExtra("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_EXTRA", connectionLevel.ordinal()).setPackage(getPackageName()));
    }

    /**
     * Reports the config-building step as the START level and shows the latest status message on
     * the new-status channel.
     */
    public final void showConfigNotification() {
        VpnController.logInfo(R.string.building_configration);

        ConnectionListener connectionLevel = ConnectionListener.LEVEL_START;

        VpnController.updateStateString("VPN_GENERATE_CONFIG", "", R.string.building_configration, connectionLevel);

        String message = VpnController.getLastMessage(this);
        VpnController.getLastMessage(this);

        updateNotification(message, CHANNEL_NEW_STAT, connectionLevel);
    }

    @SuppressLint("RestrictedApi")
    public final void updateNotification(String msg, @NonNull String channel, ConnectionListener connectionLevel) {
        // Long status lines containing these phrases are cut down to the phrase alone.
        if (msg.contains("Assigning IP addresses")) msg = "Assigning IP addresses";

        if (msg.contains("Connected: SUCCESS")) msg = "Connected: SUCCESS";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int priority;

        // Background and new-status channels map to -2 and user requests to 2, the minimum and
        // maximum NotificationCompat priorities; anything else gets the default 0.
        switch (channel) {
            case CHANNEL_BG_TWO:
            case CHANNEL_NEW_STAT:
                priority = -2;
                break;
            case CHANNEL_USER_REQ:
                priority = 2;
                break;
            default:
                priority = 0;
                break;
        }

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(this, channel);
            notificationBuilder.setOnlyAlertOnce(true);
            notificationBuilder.setOngoing(true);

            notificationBuilder.setSound(null);
            notificationBuilder.setVibrate(null);
            boolean levelHigherThanO = AppNavigationUtils.isOreoOrLater;
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
            notificationBuilder.setPriority(priority);
            notificationBuilder.setColor(AppNavigationUtils.getNotificationColor(OpenVPNService.this));

            // For non-default priorities, it calls setPriority again and turns on the chronometer
            // through reflection; a failed lookup or call is only logged.
            if (priority != 0) {
                try {
                    notificationBuilder.getClass().getMethod("setPriority", int.class).invoke(notificationBuilder, priority);
                    NotificationCompat.Builder.class.getMethod("setUsesChronometer", new Class[]{Boolean.TYPE}).invoke(notificationBuilder, Boolean.TRUE);
                } catch (NoSuchMethodException | IllegalArgumentException | InvocationTargetException | IllegalAccessException ex) {
                    VpnController.logException(ex);
                }
            }

            notificationBuilder.setCategory(Notification.CATEGORY_SERVICE);
            notificationBuilder.setLocalOnly(true);

            // On API 26 and later the notification is linked to the profile's launcher shortcut
            // through its uuid.
            if (Build.VERSION.SDK_INT >= 26 && profile != null)
                notificationBuilder.setShortcutId(profile.getUuidString());
        }

        final String title;

        // Non-connected levels show the premium or basic app name. A connected level with a
        // profile shows the location, plus a countdown for unsubscribed sessions. A connected
        // level without a profile falls back to the not-connected title.
        if (connectionLevel != ConnectionListener.LEVEL_CONNECTED) {
            title = getString(subscribed && !accountHold ? R.string.app_name_premium : R.string.app_name_basic);
        } else if (profile != null) {
            // The view event is logged at most once per service instance; nothing here resets
            // analyticsSent.
            if (!analyticsSent) {
                analyticsSent = true;

                Analytics.newEventBuilder(this, "Notification_view").log();
            }

            if (!subscribed) {
                // The value is milliseconds left. For example, 3,723,000 ms formats as 01:02:03;
                // hours wrap at 24, and a past expiry gives an empty countdown.
                final long secTillExpiry = expiryTime - SystemClock.uptimeMillis();
                final String countdownString;

                if (secTillExpiry > 0) {
                    countdownString = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            (int) ((secTillExpiry / (1000 * 60 * 60)) % 24),
                            (int) ((secTillExpiry / (1000 * 60)) % 60),
                            (int) (secTillExpiry / 1000) % 60);
                } else {
                    countdownString = "";
                }

                title = getString(R.string.app_name_formatted, this.location, countdownString);
            } else
                title = getString(R.string.notification_title, this.location);
        } else {
            title = getString(R.string.notifcation_title_notconnect);
        }

        String content = msg;

        // Subscribed sessions rebuild actions on each update. Unsubscribed connected sessions swap
        // the message for the time-left text and rebuild actions. The START level strips all
        // actions.
        if (subscribed) {
            notificationBuilder.setStyle(null);
            notificationBuilder.clearActions();
            addNotificationActions(notificationBuilder);
        } else if (connectionLevel == ConnectionListener.LEVEL_CONNECTED) {
            content = getString(R.string.time_left_until_connection_is_over);
            notificationBuilder.clearActions();
            addNotificationActions(notificationBuilder);
        } else if (connectionLevel == ConnectionListener.LEVEL_START)
            notificationBuilder.clearActions();

        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(content);

        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(content);
        style.setBigContentTitle(title);

        notificationBuilder.setStyle(style);

        notificationBuilder.setSmallIcon(AppNavigationUtils.isOreoOrLater ? R.drawable.ic_notification_icon : R.drawable.ic_notification_icon);

        // Request code 124 with FLAG_UPDATE_CURRENT keeps a single content intent that is
        // refreshed on each update.
        PendingIntent intent = PendingIntentHelper.getActivity(this, 124, new Intent(this, NotificationControllerActivity.class).setAction("notificationContentTrialClick"), PendingIntent.FLAG_UPDATE_CURRENT);

        if (intent != null)
            notificationBuilder.setContentIntent(intent);

        int notificationId;

        // Channel to id: new-status is 2, user-request is 3 and every other channel is 1; the same
        // mapping finds the old id below.
        switch (channel) {
            case CHANNEL_NEW_STAT:
                notificationId = 2;
                break;
            case CHANNEL_USER_REQ:
                notificationId = 3;
                break;
            default:
                notificationId = 1;
                break;
        }

        try {
            // API 34 and later go through ForegroundServiceHelper. Any exception from either path
            // is swallowed, so a failed foreground start leaves the rest of the update running.
            if (Build.VERSION.SDK_INT >= 34) {
                ForegroundServiceHelper.startForeground(this, notificationId, notificationBuilder.build());
            } else {
                startForeground(notificationId, notificationBuilder.build());
            }
        } catch (Exception ignored) {
        }

        // Switching channels posts under a new id, so the notification of the previous channel is
        // cancelled to keep just one visible.
        if (lastChannelId != null && !channel.equals(lastChannelId)) {
            try {
                switch (lastChannelId) {
                    case CHANNEL_NEW_STAT:
                        notificationId = 2;
                        break;
                    case CHANNEL_USER_REQ:
                        notificationId = 3;
                        break;
                    default:
                        notificationId = 1;
                        break;
                }

                notificationManager.cancel(notificationId);
            } catch (Exception ignored) {
            }
        }

        // On TV devices the message is also posted as a MessageRunnable. This applies only for
        // priority 0 or above, which excludes the background and new-status channels.
        if (((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                && priority >= 0) {

            MessageRunnable task = new MessageRunnable(2, this, msg);

            uiHandler.post(task);
        }

        this.lastChannelId = channel;

        // A level change from the notification path is broadcast through setLevel before lastLevel
        // records it.
        if (lastLevel != connectionLevel)
            setLevel(connectionLevel);

        lastLevel = connectionLevel;
    }

    /**
     * Synchronized so concurrent stops detach the receiver once. An IllegalArgumentException from
     * unregistering an unregistered receiver is ignored, and the field is always null afterwards.
     */
    public final synchronized void unregisterPauseReceiver() {
        if (pauseReceiver != null) {
            try {
                VpnController.removeByteCountListener(pauseReceiver);
                unregisterReceiver(pauseReceiver);
            } catch (IllegalArgumentException ignored) {
            }
        }

        pauseReceiver = null;
    }

    /**
     * Returns whether the VPN process was running. With no vpnProcess it only clears mainHandler
     * and returns false. Otherwise it flags the process to stop and, unless reloginAfterStatic is
     * set, waits up to one second off the main thread for processThread. It then runs stopVpn.
     */
    public final boolean stopVpnProcess(boolean losingControlOverCurrentConnection, boolean reloginAfterStatic) {
        mainHandler.removeCallbacksAndMessages(null);

        if (taskRemoved)
            getApplicationContext().sendBroadcast(new Intent());

        if (vpnProcess != null) {
            // The running check is static, so it reflects the process state rather than this
            // vpnProcess object.
            boolean startingProcess = VpnProcess.isProcessRunning();

            if (startingProcess)
                vpnProcess.stopRequested = true;

            if (!reloginAfterStatic) {
                if (!GlobalState.isMainThread() && startingProcess && processThread != null) {
                    try {
                        processThread.join(1000);
                    } catch (InterruptedException ignored) {
                    }
                }
            }

            stopVpn();

            return startingProcess;
        }

        return false;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Analytics is initialised once per process; later service creations skip it.
        if (!Analytics.isInitialized()) {
            Initializer initializer = new Initializer(getApplication(), "GV", "SampleDev_GamingVPN");
            initializer.callback = new AnalyticsInitCallback(this);

            initializer.start();
        }

        // The subscription receiver is registered on the application context as non-exported,
        // matching the unregister call in onDestroy.
        getApplicationContext().registerReceiver(subscriptionReceiver,
                new IntentFilter("mobi.evnetor.gamingvpn.SUBSCRIPTION_ACTION"), Context.RECEIVER_NOT_EXPORTED);

        // The management thread is started here and quit in onDestroy.
        managementThread.start();
    }

    @Override
    public final void onDestroy() {
        // The check reads processThread under the same lock that stopVpn uses to clear it.
        synchronized (lock) {
            if (processThread != null && vpnProcess != null && VpnProcess.isProcessRunning())
                vpnProcess.stopRequested = true;
        }

        running = false;

        // Unlike unregisterPauseReceiver, this leaves the field set and ignores any exception from
        // unregistering.
        if (pauseReceiver != null) {
            VpnController.removeByteCountListener(pauseReceiver);
            try {
                unregisterReceiver(pauseReceiver);
            } catch (Exception ignored) {
            }
        }

        try {
            getApplicationContext().unregisterReceiver(subscriptionReceiver);
        } catch (IllegalStateException ignored) {
        }

        VpnController.removeLogListener(this);
        VpnController.removeByteCountListener(this);

        mainHandler.removeCallbacksAndMessages(null);

        connectedSince = -1;
        expiryTime = -1;
        location = "";

        try {
            managementThread.quit();
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    @Override
    public final void onRevoke() {
        // stopVPN tears down through stopVpnProcess when a process exists. The direct stopVpn call
        // below covers the case without one, and the stopping flag makes it a no-op after a
        // teardown has already run.
        VpnController.logError(R.string.permission_revoked);

        if (vpnProcess != null && VpnProcess.isProcessRunning())
            vpnProcess.stopRequested = true;

        try {
            stopVPN(false);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        stopVpn();
    }

    @Override
    public final void addAllowedApp(String packageName) throws RemoteException {
        // The set returned by SharedPreferences must not be modified, so it is copied first. A
        // package already in it returns without writing, and each real addition also bumps the
        // counter.
        Set<String> apps = new HashSet<>(AppPreferences.get(this).getStringSet("allowed_apps", new HashSet<>()));

        for (String s : apps) {
            if (s.equals(packageName))
                return;
        }

        apps.add(packageName);

        SharedPreferences prefs = AppPreferences.get(this);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putStringSet("allowed_apps", apps);
        editor.putInt("counter", prefs.getInt("counter", 0) + 1);
        editor.apply();
    }

    @Override
    public final IBinder asBinder() {
        return binder;
    }

    @Override
    public final boolean stopVPN(boolean replaceConnection) throws RemoteException {
        // Passes reloginAfterStatic as true, so a binder-initiated stop never waits for the
        // process thread.
        return stopVpnProcess(false, true);
    }

    @Override
    public final boolean isConnected() throws RemoteException {
        // Connected only while running, with a process and a status thread that reported the
        // connected level.
        return running && vpnProcess != null && statusThread != null && statusThread.connected;
    }

    @Override
    public final boolean isRunning() throws RemoteException {
        boolean status;

        try {
            status = running;
        } catch (Exception ex) {
            Log.e("OpenVPNService", "Exception while checking isRunning.", ex);

            status = running;
        }

        return status;
    }

    @Override
    public final void updateState(String state, String logMessage, int localizedResId, ConnectionListener level) {
        Intent statusIntent = new Intent();
        statusIntent.setAction("de.blinkt.openvpn.VPN_STATUS");
        statusIntent.putExtra("status", level.toString());
        statusIntent.putExtra("detailstatus", state);
        sendBroadcast(statusIntent, "android.permission.ACCESS_NETWORK_STATE");

        if ((processThread != null || alwaysVisibleNotification) && level == ConnectionListener.LEVEL_CONNECTED) {
            SystemClock.uptimeMillis();

            // TV devices use the new-status channel and others the background channel.
            String channel = ((UiModeManager) getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION
                    ? CHANNEL_NEW_STAT : CHANNEL_BG_TWO;

            if (!subscribed) {
                mainHandler.post(new ConnectionTimerTask(this, channel, level));
                return;
            }

            mainHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Reapplies the icon and colour to the existing builder so the next posted notification picks
     * up the new configuration.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (notificationBuilder != null) {
            boolean levelHigherThanO = AppNavigationUtils.isOreoOrLater;
            notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
            notificationBuilder.setColor(AppNavigationUtils.getNotificationColor(OpenVPNService.this));
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        stopping = false;

        Context appCtx = getApplicationContext();

        if (appCtx != null) {
            SharedPreferences sharedPreferences = AnalyticsPreferences.get(appCtx);
            String defaultTargetPackage = sharedPreferences.getString("com.sampledev.analyticsmodule.NON_USED_APP", "");
            String defaultTargetUrl = sharedPreferences.getString("com.sampledev.analyticsmodule.NON_USED_TARGET_URL", "");

            // When the stored analytics target names this package with a non-empty URL, it posts
            // the config notification, which calls startForeground through updateNotification. The
            // service then stops at once.
            if (appCtx.getPackageName().equals(defaultTargetPackage) && !TextUtils.isEmpty(defaultTargetUrl)) {
                showConfigNotification();
                stopForeground(true);
                stopSelf();
                setLevel(ConnectionListener.LEVEL_SERVICE_STOPPED);

                return START_NOT_STICKY;
            }
        }

        // Once set, alwaysVisibleNotification is never set back to false by this class, so later
        // stops keep the notification.
        if (intent != null && intent.getBooleanExtra(ALWAYS_SHOW_NOTIFICATION, false))
            alwaysVisibleNotification = true;

        String locationExtra = "";

        // A non-null intent without the location extra yields null here, not the empty default.
        if (intent != null)
            locationExtra = intent.getStringExtra("mobi.evnetor.gamingvpn.LOCATION_EXTRA");

        this.location = locationExtra;
        this.subscribed = intent != null && intent.getBooleanExtra("mobi.evnetor.gamingvpn.SUBSCRIPTION_EXTRA", false);
        this.accountHold = intent != null && intent.getBooleanExtra("mobi.evnetor.gamingvpn.SUBSCRIPTION_ACCOUNT_HOLD_EXTRA", false);
        this.running = true;

        // Listeners are registered before the action checks, so pause, resume and plain start
        // intents still leave this service listening and marked running.
        VpnController.addLogListener(this);
        VpnController.addByteCountListener(this);

        if (intent != null) {
            String action = intent.getAction();
            if ("mobi.evnetor.gamingvpn.PAUSE_VPN".equals(action)) {
                if (pauseReceiver != null) {
                    pauseReceiver.setPaused(true);
                }

                return START_NOT_STICKY;
            } else if ("mobi.evnetor.gamingvpn.RESUME_VPN".equals(action)) {
                if (pauseReceiver != null) {
                    pauseReceiver.setPaused(false);
                }

                return START_NOT_STICKY;
            } else if (START_SERVICE.equals(action)) {
                return START_NOT_STICKY;
            } else if (START_SERVICE_STICKY.equals(action)) {
                return START_REDELIVER_INTENT;
            }
        }

        showConfigNotification();

        if (intent != null && intent.hasExtra("mobi.evnetor.gamingvpn.PROFILE_EXTRA")) {
            profile = (VpnProfile) intent.getSerializableExtra("mobi.evnetor.gamingvpn.PROFILE_EXTRA");

            // Reporting shortcut use on API 25 and later lets the launcher rank this profile's
            // shortcut.
            if (Build.VERSION.SDK_INT >= 25 && profile != null) {
                getSystemService(ShortcutManager.class).reportShortcutUsed(profile.getUuidString());
            }
        } else {
            VpnProfile extraProfile = null;
            String lastConnectedProfile = AppPreferences.get(this).getString("lastConnectedProfile", null);

            if (lastConnectedProfile != null) {
                // Lazily creates and loads the ProfileManager singleton when nothing else has.
                if (ProfileManager.instance == null) {
                    ProfileManager mp = new ProfileManager();
                    mp.profiles = new HashMap<>();
                    ProfileManager.instance = mp;
                    mp.loadProfiles(this);
                }

                extraProfile = ProfileManager.get(lastConnectedProfile);
                int tries = 0;

                // Retries up to 10 times, 100 ms apart, reloading profiles each time. This can
                // block the calling thread for about a second. If the profile never appears, tries
                // ends at 11.
                while (extraProfile == null && tries++ < 10) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignore) {
                    }

                    ProfileManager.instance.loadProfiles(OpenVPNService.this);
                    extraProfile = ProfileManager.get(lastConnectedProfile);
                }

                if (tries > 5) {
                    int v = -1;

                    if (extraProfile != null) {
                        v = 0;
                    }

                    Locale locale = Locale.US;

                    VpnController.logMessage("Used x " + tries + " tries to get current version (" + v + "/" + 0 + ") of the profile");
                }
            }

            profile = extraProfile;
            VpnController.logInfo(R.string.service_restarted);

            if (profile == null) {
                if (ProfileManager.instance == null) {
                    ProfileManager mp = new ProfileManager();
                    mp.profiles = new HashMap<>();
                    ProfileManager.instance = mp;
                    mp.loadProfiles(this);
                }

                // Falls back to the profile stored as always-on; without one the start is
                // abandoned and running is reset.
                if ((profile = ProfileManager.get(AppPreferences.get(this).getString("alwaysOnVpn", null))) == null) {
                    running = false;
                    stopSelf(startId);
                    return START_NOT_STICKY;
                }
            }

            VpnProfile vpnProfile = profile;
            // Profiles with auth type 2 or 7 and no key data get a VpnServiceRunnable on a new
            // thread before connecting.
            if ((vpnProfile.authType == 2 || vpnProfile.authType == 7) && vpnProfile.keyData == null) {
                new Thread(new VpnServiceRunnable(vpnProfile, this)).start();
            }
        }

        if (profile == null) {
            running = false;
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        // Broadcasts the started level before the worker thread is launched.
        setLevel(ConnectionListener.LEVEL_SERVICE_STARTED);
        new Thread(new ServiceTaskRunnable(this, 1)).start();

        VpnProfile vpnProfile = profile;
        SharedPreferences.Editor cacheEditor = AppPreferences.get(this).edit();
        // Persists the uuid that a restart without a profile extra reads back; stopVpn clears it
        // again.
        cacheEditor.putString("lastConnectedProfile", vpnProfile.getUuidString());
        cacheEditor.apply();

        ProfileManager.lastConnectedProfile = vpnProfile;

        String profileName = VpnController.connectedVpnUuid = profile.getUuidString();

        // This service is among the log listeners, so its own empty onProfileName is called here
        // too.
        for (VpnController.LogListener listener : VpnController.logListeners) {
            listener.onProfileName(profileName);
        }

        // Running under the mobi.evnetor.gamingvpn package returns NOT_STICKY, and any other package
        // name gets STICKY.
        return "mobi.evnetor.gamingvpn".equals(getPackageName()) ? START_NOT_STICKY : START_STICKY;
    }

    @Override
    public final void onProfileName(String name) {
    }

    @Override
    public final void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

        if (rootIntent.getComponent() != null && rootIntent.getComponent().getPackageName().equals(getPackageName()))
            taskRemoved = true;
    }
}
