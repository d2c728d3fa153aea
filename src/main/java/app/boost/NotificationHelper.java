package app.boost;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.prefs.PendingIntentFactory;
import app.vpn.connection.VpnConnectionManager;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.utils.AppHelper;
import mobi.evnetor.gamingvpn.utils.PermissionHelper;
import prefs.AppPreferences;

public class NotificationHelper {
    // Only configures the builder; the notification is not posted here.
    public static void showForegroundNotification(Service service) {
        // The boost message needs both permissions and auto VPN enabled. If either is missing, the
        // fallback message is used.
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
        // Request code 152 with FLAG_CANCEL_CURRENT cancels any earlier pending intent for this
        // code and replaces it, so older copies stop working.
        PendingIntent notifyIntent = PendingIntentFactory.getServiceIntent(service, 152, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // On Android 8 and later, a notification is only shown on an existing channel with this
        // id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, "gamingvpn_bg_2");
        builder.t(true);
        builder.s(true);
        builder.y(null);
        builder.B(null);
        builder.x(AppHelper.getLauncherIconRes());
        builder.u(0);
        builder.h(AppHelper.getThemeColor(service));
        builder.k(title);
        builder.j(message);

        builder.i(notifyIntent);
        builder.z(new NotificationCompat.k_2().i(title).h(message));
    }

    /**
     * Opens MainActivity with disconnect extras. SINGLE_TOP together with CLEAR_TOP reuses an
     * existing instance instead of stacking a new one on top.
     */
    public static void startMainWithDisconnect(Context context, VpnConnectionManager vpnConnectionManager, String lastGamePackageName, String caller) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setAction("mobi.evnetor.gamingvpn.DISCONNECT_VPN");
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Required when the context is not an Activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("finishBoost", true);
        intent.putExtra("lastActiveConnection", vpnConnectionManager.getServerName2());
        intent.putExtra("remoteFlagUrl", vpnConnectionManager.getFlagUrl2());
        intent.putExtra("connectionTime", vpnConnectionManager.getConnectionDuration());
        intent.putExtra("lastGamePackageName", lastGamePackageName);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);

        new java.lang.StringBuilder().append("startAfterGamePopup: called from ").append(caller);
    }
}
