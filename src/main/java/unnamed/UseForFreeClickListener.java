package unnamed;

import android.app.Activity;
import android.view.View;

import com.syvano.analytics.Analytics;

/**
 * "Use for free" on the account-hold screen: the user goes on with the free version, so the
 * screen closes.
 */
public final class UseForFreeClickListener implements View.OnClickListener {
    public final Activity activity;

    public UseForFreeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.newEventBuilder(activity, "AccountHold_use_for_free_click").log();
        activity.finish();
    }
}
