/*
 * Click handler that opens the subscription screen from the main screen, tagging the intent with
 * the action-bar redirect source.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

/**
 * Kind 0: the premium button of the main screen opens the subscription screen.
 */
public final class PremiumButtonClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public PremiumButtonClickListener(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the new activity starts, so it is already true when the main
        // screen is paused by this navigation.
        activity.skipPauseFinish = true;
        activity.startActivity(new Intent(activity, SubscriptionActivity.class)
                .putExtra("redirectSubscription", "redirectActionBar"));
    }
}
