/*
 * Builds and posts the foreground notification for the bubble service, and opens the main screen
 * with a disconnect summary. The summary carries the last server name, flag URL and uptime read
 * from the connection manager.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

public final class VpnNotifications {

  public static void showForegroundNotification(BubbleService service) {

    final String title = service.getString(R.string.foreground_service_notification_title);
    // The enable text is used only when ActivityCheck passes and the stored preference is enabled;
    // otherwise the disable text is used.
    final String content =
        ActivityCheck.check(service) && PrefsStore.of(service).isEnabled()
            ? service.getString(R.string.foreground_service_notification_enable_content)
            : service.getString(R.string.foreground_service_notification_disable_content);
    // Tapping the notification sends this action back to BubbleService itself.
    final Intent notifyIntent = new Intent(service, BubbleService.class);
    notifyIntent.setAction("notificationContentTrialClick");

    // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code and
    // intent, after adjustFlags has processed the flags.
    final PendingIntent pendingIntent =
        PendingIntent.getService(
            service, 152, notifyIntent, PendingIntentHelper.adjustFlags(PendingIntent.FLAG_CANCEL_CURRENT));

    final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(service, "gamingvpn_bg_2");

    // Only the first post alerts, with no sound or vibration, so reposting the notification stays
    // silent. The ongoing flag keeps the user from swiping it away.
    notificationBuilder.setOnlyAlertOnce(true);
    notificationBuilder.setOngoing(true);
    notificationBuilder.setSound(null);
    notificationBuilder.setVibrate(null);
    boolean isOreoOrLater = AppNavigationUtils.isOreoOrLater;
    notificationBuilder.setSmallIcon(R.drawable.ic_notification_icon);
    notificationBuilder.setPriority(0);
    notificationBuilder.setColor(AppNavigationUtils.getNotificationColor(service));
    notificationBuilder.setContentTitle(title);
    notificationBuilder.setContentText(content);
    notificationBuilder.setContentIntent(pendingIntent);
    // The big-text style repeats the title and content so the full text shows when the
    // notification is expanded.
    NotificationCompat.BigTextStyle notificationStyle = new NotificationCompat.BigTextStyle();
    notificationStyle.setBigContentTitle(title);
    notificationStyle.bigText(content);
    notificationBuilder.setStyle(notificationStyle);
    // Posted as the service's foreground notification; ids 1 to 3 belong to the VPN service.
    service.startForeground(4, notificationBuilder.build());
  }

  /**
   * SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity instead of stacking a new one.
   * NEW_TASK lets the activity start from a context that is not an activity.
   */
  public static void launchDisconnect(ContextWrapper context, VpnConnectionManager vpnConnectionManager) {
    final Intent localIntent = new Intent(context, MainActivity.class);
    localIntent.setAction("mobi.evnetor.gamingvpn.DISCONNECT_VPN");
    localIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    localIntent.putExtra("finishBoost", true);
    // getServer must return non-null. A best-location server reports the name saved in the
    // "vpn_data" preferences, or "" if none was saved; any other server reports its own name.
    final RemoteServer server = vpnConnectionManager.getServer();
    localIntent.putExtra(
        "lastActiveConnection",
        server.isBestLocation()
            ? vpnConnectionManager
                .app
                .getSharedPreferences("vpn_data", Context.MODE_PRIVATE)
                .getString("bestLocationName", "")
            : server.getServerName());
    localIntent.putExtra("remoteFlagUrl", vpnConnectionManager.getFlagUrl());
    localIntent.putExtra("connectionTime", vpnConnectionManager.getConnectionUptime());
    localIntent.putExtra("lastGamePackageName", "");
    localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    context.startActivity(localIntent);
  }
}
