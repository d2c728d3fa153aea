/*
 * Keeps one process-wide tracker, created lazily, that owns a lifecycle-callbacks field and a raw
 * list of listeners. It also declares the callback interface used for activity creation,
 * destruction, pausing and a general update.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;

public final class ActivityTracker {
    public static ActivityTracker instance;
    public LifecycleCallbacks callbacks;
    public final ArrayList listeners = new ArrayList();

    /**
     * Synchronized, so the first caller creates the instance and every later caller gets that same
     * instance.
     */
    public static synchronized ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public interface ActivityCallback {
        void onActivityCreated(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onActivityPaused(Activity activity);

        void onUpdate();
    }
}
