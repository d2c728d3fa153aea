/*
 * Tears down in three backward passes over two callback lists, then empties both lists and the
 * blockers list so no callback is kept after destroy.
 */
package unnamed;

import com.syvano.core.BGNBaseActivity;

/**
 * The destroy step of BGNBaseActivity: reports the destroy to the platform callbacks, then sends
 * onDestroy and onRelease to the lifecycle callbacks, newest first, and drops them all.
 */
public final class DestroyRunnable implements Runnable {
    public final BGNBaseActivity activity;
    public final int kind;

    public DestroyRunnable(BGNBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        BGNBaseActivity activity = this.activity;
        // Walking from the end and checking the size lets a callback remove entries mid-pass: with
        // three callbacks, if index 2 removes two, size becomes 1, index 1 is skipped and index 0
        // still runs.
        for (int i = activity.activityCallbacks.size() - 1; i >= 0; i--) {
            if (activity.activityCallbacks.size() <= i) continue;
            if (activity.activityCallbacks.get(i) != null) {
                activity.activityCallbacks.get(i).onActivityDestroyed(activity);
            }
        }
        for (int i = activity.lifecycleCallbacks.size() - 1; i >= 0; i--) {
            if (activity.lifecycleCallbacks.size() <= i) continue;
            if (activity.lifecycleCallbacks.get(i) != null) {
                activity.lifecycleCallbacks.get(i).onDestroy(activity);
            }
        }
        // onRelease starts only after every lifecycle callback has had onDestroy.
        for (int i = activity.lifecycleCallbacks.size() - 1; i >= 0; i--) {
            if (activity.lifecycleCallbacks.size() <= i) continue;
            if (activity.lifecycleCallbacks.get(i) != null) {
                activity.lifecycleCallbacks.get(i).onRelease(activity);
            }
        }
        // Cleared only after all passes, so no pass sees a list emptied under it.
        activity.lifecycleCallbacks.clear();
        activity.activityCallbacks.clear();
        activity.activityBlockers.clear();
    }
}
