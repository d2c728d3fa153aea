package unnamed;

import android.view.View;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

/**
 * Close button of the premium slides: records the screen as shown and closes it.
 */
public final class SlidesCloseClickListener implements View.OnClickListener {
    public final PremiumSlidesActivity activity;

    public SlidesCloseClickListener(PremiumSlidesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Analytics.newEventBuilder(activity, "Trial_Screen_close_click").log();
        activity.markScreenShownAndFinish();
    }
}
