package unnamed;

import android.view.View;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;

/**
 * "Enable optimization" on the tutorial screen: opens the permission popup, which asks for the
 * permissions not yet granted.
 */
public final class OptimizationClickListener implements View.OnClickListener {
    public final AnimationActivity activity;
    public final int kind;

    public OptimizationClickListener(AnimationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Analytics.newEventBuilder(activity, "TutorialScreen_optimization_click").log();
        new PermissionPopupFragment().show(activity.getSupportFragmentManager(), "permissionPopup");
    }
}
