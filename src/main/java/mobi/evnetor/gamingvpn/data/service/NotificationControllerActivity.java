/*
 * Handles taps on notification actions and shows no screen of its own. onCreate reads the intent
 * action and, for three known actions, may open the main screen, the main screen with the premium
 * slides stacked on it, or a disconnect flow. It logs one analytics event per known action and
 * then finishes. The isVpnRunning gate decides whether any screen opens; when it returns true,
 * only the event is logged.
 */
package mobi.evnetor.gamingvpn.data.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.syvano.analytics.Analytics;

import app.boost.NotificationHelper;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

import unnamed.ActivityCheck;
import unnamed.PrefsStore;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionState;

public class NotificationControllerActivity extends Activity
{
    /**
     * True only when the app is in the foreground and the stored user is premium; each branch
     * below opens screens only when this is false.
     */
    public static boolean isVpnRunning(NotificationControllerActivity activity) {
        return ActivityCheck.isForeground(activity) && PrefsStore.getInstance(activity).isPremium();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if ("mobi.evnetor.gamingvpn.TRY_FASTER_VPN".equals(intent.getAction())) {
            if (!isVpnRunning(this)) {
                // Account hold, grace period or a pending purchase open only the main screen; in
                // every other state the premium slides are stacked on top of it.
                if (SubscriptionManager.state == SubscriptionState.ACCOUNT_HOLD || SubscriptionManager.state == SubscriptionState.GRACE_PERIOD || SubscriptionManager.purchasePending) {
                    startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // startActivities launches the array in order, so the slides screen ends up
                    // above MainActivity and Back returns to the main screen; the extra carries
                    // the redirectNotification marker to the slides screen.
                    startActivities(new Intent[]{
                            new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            new Intent(this, PremiumSlidesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("redirectSubscription", "redirectNotification")
                    });
                }
            }

            Analytics.newEventBuilder(this, "Notif_AutoVpn_click").log();
        }
        else if ("mobi.evnetor.gamingvpn.DISCONNECT_VPN".equals(intent.getAction())) {
            // Unlike the other two branches, this one hands off to NotificationHelper, passing the
            // application's shared connection manager, an empty string and this class's name.
            if (!isVpnRunning(this))
                NotificationHelper.startMainWithDisconnect(this, ((App) getApplication()).getSubscriptionManager(), "", "NotificationControllerActivity");

            Analytics.newEventBuilder(this, "Notif_vpn_disconnect_click").log();
        }
        else if ("notificationContentTrialClick".equals(intent.getAction())) {
            if (!isVpnRunning(this)) {
                if (SubscriptionManager.state == SubscriptionState.ACCOUNT_HOLD || SubscriptionManager.state == SubscriptionState.GRACE_PERIOD || SubscriptionManager.purchasePending) {
                    startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    // If a connection attempt is still in progress, runWhenConnected is called on
                    // the shared manager before the screens open.
                    if (((App) getApplication()).vpnManager.connecting) {
                        ((App) getApplication()).vpnManager.runWhenConnected();
                    }
                    startActivities(new Intent[]{
                            new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                            new Intent(this, PremiumSlidesActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("redirectSubscription", "redirectNotification")
                    });
                }
            }

            Analytics.newEventBuilder(this, "Notif_try_faster_vpn_click").log();
        }
        // Reached for every action, including unknown ones, so this activity never stays on
        // screen.
        finish();
    }
}
