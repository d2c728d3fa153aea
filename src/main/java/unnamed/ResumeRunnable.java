package unnamed;

import com.syvano.core.BGNBaseActivity;

/**
 * The resume step of BGNBaseActivity: reports the resume to the platform callbacks and the
 * lifecycle callbacks, newest first, then runs the actions that runWhenResumed deferred.
 */
public final class ResumeRunnable implements Runnable {
    public final BGNBaseActivity activity;
    public final int kind;

    public ResumeRunnable(BGNBaseActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        BGNBaseActivity activity = this.activity;
        // A finished recreation is over once the activity is resumed again.
        activity.recreating = false;
        for (int i = activity.activityCallbacks.size() - 1; i >= 0; i--) {
            if (activity.activityCallbacks.size() <= i) continue;
            if (activity.activityCallbacks.get(i) != null) {
                activity.activityCallbacks.get(i).onActivityResumed(activity);
            }
        }
        for (int i = activity.lifecycleCallbacks.size() - 1; i >= 0; i--) {
            if (activity.lifecycleCallbacks.size() <= i) continue;
            if (activity.lifecycleCallbacks.get(i) != null) {
                activity.lifecycleCallbacks.get(i).onResume(activity);
            }
        }
        while (activity.resumed) {
            Runnable action;
            synchronized (activity.deferredRunnables) {
                action = activity.deferredRunnables.poll();
            }
            if (action == null) break;
            action.run();
        }
    }
}
