/*
 * Delivers a window focus change of a BGNBaseActivity to each non-null entry of its
 * lifecycleCallbacks, walking the list from the last index down to the first.
 */
package unnamed;

import com.syvano.core.BGNBaseActivity;

/**
 * Reports a window focus change of BGNBaseActivity to its lifecycle callbacks, newest first.
 */
public final class FocusChangeRunnable implements Runnable {
    public final BGNBaseActivity activity;
    public final boolean hasFocus;

    public FocusChangeRunnable(BGNBaseActivity activity, boolean hasFocus) {
        this.activity = activity;
        this.hasFocus = hasFocus;
    }

    @Override
    public void run() {
        BGNBaseActivity activity = this.activity;
        for (int i = activity.lifecycleCallbacks.size() - 1; i >= 0; i--) {
            // Skips an index past the end, which happens when a callback shrank the list during
            // the walk.
            if (activity.lifecycleCallbacks.size() <= i) continue;
            if (activity.lifecycleCallbacks.get(i) != null) {
                activity.lifecycleCallbacks.get(i).onWindowFocusChanged(activity, hasFocus);
            }
        }
    }
}
