package unnamed;

import android.os.Bundle;

import com.syvano.core.BGNBaseActivity;

/**
 * The create step of BGNBaseActivity: marks the activity created, then reports the creation to the
 * platform callbacks and the lifecycle callbacks, newest first.
 */
public final class CreateRunnable implements Runnable {
    public final int kind;
    public final BGNBaseActivity activity;
    public final Bundle savedInstanceState;

    public CreateRunnable(int kind, BGNBaseActivity activity, Bundle savedInstanceState) {
        this.kind = kind;
        this.activity = activity;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void run() {
        BGNBaseActivity activity = this.activity;
        activity.created = true;
        // A restored activity keeps the recreating flag it saved.
        if (savedInstanceState != null) {
            activity.recreating = savedInstanceState.getBoolean("mRecreating", false);
        }
        for (int i = activity.activityCallbacks.size() - 1; i >= 0; i--) {
            if (activity.activityCallbacks.size() <= i) continue;
            if (activity.activityCallbacks.get(i) != null) {
                activity.activityCallbacks.get(i).onActivityCreated(activity, savedInstanceState);
            }
        }
        for (int i = activity.lifecycleCallbacks.size() - 1; i >= 0; i--) {
            if (activity.lifecycleCallbacks.size() <= i) continue;
            if (activity.lifecycleCallbacks.get(i) != null) {
                activity.lifecycleCallbacks.get(i).onCreate(activity, savedInstanceState);
            }
        }
    }
}
