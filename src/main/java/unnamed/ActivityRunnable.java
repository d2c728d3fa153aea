/*
 * When run, opens PermissionTutorialActivity on its usage-access screen if
 * AppFlags.showPermissionTutorial is set; otherwise it does nothing.
 */
package unnamed;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import mobi.evnetor.gamingvpn.ui.animation.PermissionTutorialActivity;

/**
 * Runs shortly after the usage-access settings page opened: shows the tutorial over it.
 */
public final class ActivityRunnable implements Runnable {
    public final FragmentActivity activity;
    public final int kind;

    public ActivityRunnable(FragmentActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The flag is read when the runnable runs, not when it is created, so a change during the
        // delay still counts.
        if (AppFlags.showPermissionTutorial) {
            activity.startActivity(new Intent(activity, PermissionTutorialActivity.class)
                    .putExtra(PermissionTutorialActivity.EXTRA_SCREEN, PermissionTutorialActivity.USAGE_ACCESS));
        }
    }
}
