/*
 * Lets analytics know which screen is in front. Registered as activity lifecycle callbacks, it
 * writes the resumed activity's simple class name into the shared Analytics instance and clears it
 * on pause; the other callbacks do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syvano.analytics.Analytics;

/**
 * Keeps Analytics.currentContextKey on the screen in front: the resumed activity's class name,
 * cleared when that activity pauses.
 */
public final class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static final LifecycleTracker INSTANCE = new LifecycleTracker();

    public boolean registered = false;

    private LifecycleTracker() {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Analytics.instance.currentContextKey = activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears only while the key still names this activity's class, so a pause that arrives
        // after another activity has resumed keeps the newer screen. Two activities of one class
        // share a key.
        if (activity.getClass().getSimpleName().equals(Analytics.instance.currentContextKey)) {
            Analytics.instance.currentContextKey = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
