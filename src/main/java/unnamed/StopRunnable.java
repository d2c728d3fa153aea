package unnamed;

import com.syvano.core.BGNBaseActivity;

/**
 * The stop step of BGNBaseActivity: reports the stop to the platform callbacks and, as onHide, to
 * the lifecycle callbacks, newest first.
 */
public final class StopRunnable implements Runnable {
    public final BGNBaseActivity activity;
    public final int kind;

    public StopRunnable(BGNBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        BGNBaseActivity activity = this.activity;
        for (int i = activity.activityCallbacks.size() - 1; i >= 0; i--) {
            if (activity.activityCallbacks.size() <= i) continue;
            if (activity.activityCallbacks.get(i) != null) {
                activity.activityCallbacks.get(i).onActivityStopped(activity);
            }
        }
        for (int i = activity.lifecycleCallbacks.size() - 1; i >= 0; i--) {
            if (activity.lifecycleCallbacks.size() <= i) continue;
            if (activity.lifecycleCallbacks.get(i) != null) {
                activity.lifecycleCallbacks.get(i).onHide(activity);
            }
        }
    }
}
