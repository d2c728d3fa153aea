/*
 * Runnable that forwards a save-instance-state event from BGNBaseActivity to its callbacks: first
 * the platform activity callbacks, then its own lifecycle callbacks, each walked from the
 * last-added entry back to the first.
 */
package unnamed;

import android.os.Bundle;

import com.syvano.core.BGNBaseActivity;

/**
 * The save-state step of BGNBaseActivity: lets the platform callbacks and the lifecycle callbacks,
 * newest first, write into the outgoing bundle.
 */
public final class SaveStateRunnable implements Runnable {
    public final int kind;
    public final BGNBaseActivity activity;
    public final Bundle outState;

    public SaveStateRunnable(int kind, BGNBaseActivity activity, Bundle outState) {
        this.kind = kind;
        this.activity = activity;
        this.outState = outState;
    }

    @Override
    public void run() {
        BGNBaseActivity activity = this.activity;
        for (int i = activity.activityCallbacks.size() - 1; i >= 0; i--) {
            // Skips an index that no longer exists because an earlier callback shrank the list
            // during the walk.
            if (activity.activityCallbacks.size() <= i) continue;
            // Null slots in the list are skipped instead of throwing.
            if (activity.activityCallbacks.get(i) != null) {
                activity.activityCallbacks.get(i).onActivitySaveInstanceState(activity, outState);
            }
        }
        for (int i = activity.lifecycleCallbacks.size() - 1; i >= 0; i--) {
            if (activity.lifecycleCallbacks.size() <= i) continue;
            if (activity.lifecycleCallbacks.get(i) != null) {
                activity.lifecycleCallbacks.get(i).onSaveState(activity, outState);
            }
        }
    }
}
