/*
 * Static hooks, one for each activity lifecycle stage from creation through stopping, each taking
 * a listener and the activity, with the saved-state bundle added for create and save-state. Each
 * body is empty, so a call returns without using the listener, activity or bundle.
 */
package app.prefs;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ActivityLifecycleDispatcher {
    public static void dispatchCreated(ActivityLifecycleListener listener, @NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    public static void dispatchStarted(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchResumed(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchSaveInstanceState(ActivityLifecycleListener listener, @NonNull Activity activity, @NonNull Bundle outState) {
    }

    public static void dispatchPaused(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

    public static void dispatchStopped(ActivityLifecycleListener listener, @NonNull Activity activity) {
    }

}
