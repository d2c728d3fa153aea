/*
 * Acts as a repeating one-second tick on the service's main handler while the service is not
 * marked subscribed. Each tick either refreshes the connection notification with the city and
 * server name and reposts itself, or, once expiryTime has passed, posts a single end-of-connection
 * notification and stops the VPN without reposting. The accountHold flag picks that notification's
 * text, logged event and tap target: a broadcast PendingIntent when on hold, an activity
 * PendingIntent for the main screen otherwise.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.base.core.VpnController;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

public final class ConnectionTimerTask implements Runnable {
    public final OpenVPNService service;
    public final String serverName;
    public final ConnectionListener callback;

    public ConnectionTimerTask(OpenVPNService service, String serverName, ConnectionListener callback) {
        this.service = service;
        this.serverName = serverName;
        this.callback = callback;
    }

    @Override
    public final void run() {
        OpenVPNService vpnService = this.service;
        // When subscribed, the whole body is skipped, so the task is not reposted and the tick
        // loop stops.
        if (!vpnService.subscribed) {
            String cityName;
            // expiryTime is compared against SystemClock.uptimeMillis, which does not advance
            // during deep sleep, and a value of 0 or less keeps ticking indefinitely. For example,
            // with expiryTime 60000 the task keeps ticking up to uptime 60000 and takes the expiry
            // branch from 60001.
            if (vpnService.subscribed || vpnService.expiryTime <= 0 || SystemClock.uptimeMillis() <= vpnService.expiryTime) {
                cityName = VpnController.getCityName(this.service);
                VpnController.getCityName(this.service);
                this.service.updateNotification(cityName, this.serverName, this.callback);
                // Reposting itself is what keeps the timer alive; the delay is in milliseconds.
                this.service.mainHandler.postDelayed(this, 1000);
                return;
            }
            Intent newIntent;
            String text;
            boolean useBroadcast;
            PendingIntent pendingIntent;
            if (!this.service.accountHold) {
                newIntent = new Intent(this.service, MainActivity.class);
                newIntent.setAction("notif_ended").addFlags(536870912);
                text = this.service.getString(R.string.free_connection_is_over);
                Analytics.newEventBuilder(this.service, "Connection_over_notification_view").log();
                useBroadcast = false;
            } else {
                newIntent = new Intent(this.service, FixPaymentActivity.class);
                newIntent.setAction("mobi.evnetor.gamingvpn.FIX_PAYMENT_BROADCAST_ACTION");
                text = this.service.getString(R.string.free_connection_is_over_account_hold);
                Analytics.newEventBuilder(this.service, "Con_over_fix_payment_notif_view").log();
                useBroadcast = true;
            }
            // On account hold the intent is wrapped for a broadcast; otherwise the helper builds
            // an activity PendingIntent.
            if (useBroadcast) {
                pendingIntent = PendingIntent.getBroadcast(this.service, 123, newIntent, PendingIntentHelper.adjustFlags(0));
            } else {
                pendingIntent = PendingIntentHelper.getActivity(this.service, 123, newIntent, 0);
            }
            NotificationCompat.Builder notification = new NotificationCompat.Builder(this.service, "gamingvpn_userreq");
            notification.setContentTitle(this.service.getString(R.string.app_name));
            notification.setContentText(text);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(this.service.getString(R.string.app_name));
            bigTextStyle.bigText(text);
            notification.setStyle(bigTextStyle);
            notification.setContentIntent(pendingIntent);
            notification.setSmallIcon(R.drawable.ic_notification_icon);
            notification.setColor(AppNavigationUtils.getNotificationColor(this.service));
            notification.setPriority(2);
            notification.setAutoCancel(true);
            notification.setOnlyAlertOnce(true);
            // The channel id is set again only when FeatureFlags.USE_PROFILE_ITEMS is on; the
            // builder already received the same id in its constructor.
            if (FeatureFlags.USE_PROFILE_ITEMS) {
                notification.setChannelId("gamingvpn_userreq");
            }
            NotificationManager notifier = (NotificationManager) this.service.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notifier != null) {
                // A failure to post the notification is swallowed so the VPN shutdown below still
                // runs.
                try {
                    notifier.notify(3, notification.build());
                } catch (Exception ignored) {
                }
            }
            // The VPN process is stopped before the service's own stopVpn, and this branch returns
            // without reposting, ending the tick loop.
            this.service.stopVpnProcess(false, false);
            this.service.stopVpn();
            return;
        }
    }
}
