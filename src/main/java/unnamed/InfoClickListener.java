package unnamed;

import android.content.Intent;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import mobi.evnetor.gamingvpn.ui.animation.PermissionTutorialActivity;

/**
 * Info button on the tutorial screen: shows how to grant the first permission still missing
 * (usage access before overlay).
 */
public final class InfoClickListener implements View.OnClickListener {
    public final AnimationActivity activity;
    public final int kind;

    public InfoClickListener(AnimationActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        String permType = ActivityCheck.hasUsageAccess(activity)
                ? PermissionTutorialActivity.OVERLAY : PermissionTutorialActivity.USAGE_ACCESS;
        activity.startActivity(new Intent(activity, PermissionTutorialActivity.class)
                .putExtra(PermissionTutorialActivity.EXTRA_SCREEN, permType));
    }
}
