package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Account-hold button (main screen warning, account-hold screen): opens the store's subscription
 * management, where the payment method is fixed.
 */
public final class AccountHoldClickListener implements View.OnClickListener {
    public final Activity activity;

    public AccountHoldClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SubscriptionManager.openManageSubscription(activity);
    }
}
