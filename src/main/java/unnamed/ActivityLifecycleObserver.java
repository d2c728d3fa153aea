/*
 * Gives each lifecycle callback an empty default body, so implementers override only the events
 * they need. Being an interface, it can be used by a class that already extends another class.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Application.ActivityLifecycleCallbacks with empty defaults.
 */
public interface ActivityLifecycleObserver extends Application.ActivityLifecycleCallbacks {
    @Override
    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    default void onActivityStarted(Activity activity) {
    }

    @Override
    default void onActivityResumed(Activity activity) {
    }

    @Override
    default void onActivityPaused(Activity activity) {
    }

    @Override
    default void onActivityStopped(Activity activity) {
    }

    @Override
    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * An implementer keeping per-activity state must override this to drop it.
     */
    @Override
    default void onActivityDestroyed(Activity activity) {
    }
}
