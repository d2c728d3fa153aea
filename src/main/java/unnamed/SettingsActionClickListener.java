/*
 * Click handler for the settings screen that starts SubscriptionActivity, adding the intent extra
 * "redirectSubscription" with the value "redirectSettings".
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.SettingsActivity;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

/**
 * Remove-ads row of the settings (kind 0): opens the subscription screen.
 */
public final class SettingsActionClickListener implements View.OnClickListener {
    public final SettingsActivity activity;
    public final int kind;

    public SettingsActionClickListener(SettingsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The activity is the Context of this explicit intent. The clicked view and kind are not
        // read, so every click opens the same screen.
        activity.startActivity(new Intent(activity, SubscriptionActivity.class).putExtra("redirectSubscription", "redirectSettings"));
    }
}
