/*
 * Builds the service's foreground notification and opens the main screen with a request to
 * disconnect the VPN. The notification message depends on the overlay-and-usage permission and the
 * auto-VPN preference. Tapping it sends the action notificationContentTrialClick back to
 * GamingService. The disconnect path copies the server name, flag URL, connection uptime and last
 * game package from the connection manager into extras for MainActivity.
 */
package app.boost;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.prefs.PendingIntentFactory;
import mobi.evnetor.gamingvpn.data.service.GamingService;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.utils.AppHelper;
import mobi.evnetor.gamingvpn.utils.PermissionHelper;
import prefs.AppPreferences;
import unnamed.VpnConnectionManager;

public class NotificationHelper {
    /** Id of the service's foreground notification. */
    private static final int NOTIFICATION_ID = 152;

    // Builds the notification and puts the service in the foreground with it.
    public static void showForegroundNotification(Service service) {
        // True only when the overlay-and-usage permission is held and auto VPN is on; if either is
        // missing, the other message is shown.
        boolean showBoostNotification = PermissionHelper.hasOverlayAndUsagePermission(service) && AppPreferences.getInstance(service).isAutoVpnEnabled();

        String title = service.getString(2131952100);
        String message;
        if (showBoostNotification) {
            message = service.getString(2131952099);
        } else {
            message = service.getString(2131952098);
        }

        Intent intent = new Intent(service, GamingService.class);
        intent.setAction("notificationContentTrialClick");
        // The request code 152 is the same number as NOTIFICATION_ID.
        PendingIntent notifyIntent = PendingIntentFactory.getServiceIntent(service, 152, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Ongoing, alert-once, with no sound and no vibration, so reposting it does not disturb
        // the user. On Android 8 and later the channel id must already exist or nothing is shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "gamingvpn_bg_2");
        builder.setOnlyAlertOnce(true);
        builder.setOngoing(true);
        builder.setSound(null);
        builder.setVibrate(null);
        builder.setSmallIcon(AppHelper.getLauncherIconRes());
        builder.setPriority(0);
        builder.setColor(AppHelper.getThemeColor(service));
        builder.setContentTitle(title);
        builder.setContentText(message);

        builder.setContentIntent(notifyIntent);
        builder.setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message));
        // Calling this again with the same id replaces the shown notification instead of adding a
        // second one.
        service.startForeground(NOTIFICATION_ID, builder.build());
    }

    /**
     * getServer must return a non-null server, because isBestLocation is read on it without a
     * check. A best-location server with no saved name sends an empty string.
     */
    public static void startMainWithDisconnect(Context context, VpnConnectionManager vpnConnectionManager, String lastGamePackageName, String caller) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("mobi.evnetor.gamingvpn.DISCONNECT_VPN");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finishBoost", true);
        // A best-location server is named by the saved "bestLocationName".
        RemoteServer server = vpnConnectionManager.getServer();
        intent.putExtra("lastActiveConnection", server.isBestLocation() ? vpnConnectionManager.app.getSharedPreferences("vpn_data", Context.MODE_PRIVATE).getString("bestLocationName", "") : server.getServerName());
        intent.putExtra("remoteFlagUrl", vpnConnectionManager.getFlagUrl());
        intent.putExtra("connectionTime", vpnConnectionManager.getConnectionUptime());
        intent.putExtra("lastGamePackageName", lastGamePackageName);

        // With SINGLE_TOP, CLEAR_TOP reuses a running MainActivity and clears activities above it,
        // rather than stacking a new copy. NEW_TASK lets a non-activity context start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);

        new java.lang.StringBuilder().append("startAfterGamePopup: called from ").append(caller);
    }
}
