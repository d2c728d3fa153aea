/*
 * Keeps a reference to the BGNBaseActivity most recently created, started or resumed, by listening
 * to activity lifecycle events. It drops that reference once the same activity is destroyed, or is
 * paused or stopped while finishing. Activities of other types never replace or clear it.
 * BaseApplication registers one instance and reads the reference through getCurrentActivity.
 */
package com.syvano.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.ActivityLifecycleDispatcher;
import app.prefs.ActivityLifecycleListener;
import app.recycler.util.AppConfig;

class ActivityTracker implements ActivityLifecycleListener {

    private BGNBaseActivity currentActivity;

    /**
     * A BGNBaseActivity uses its own isDestroyed. For other activities,
     * AppConfig.canCheckDestroyed chooses between Activity.isDestroyed and a fallback to
     * isFinishing.
     */
    private boolean isActivityDestroyed(@NonNull Activity activity) {
        if (activity instanceof BGNBaseActivity) {
            return ((BGNBaseActivity) activity).isDestroyed();
        } else if (AppConfig.canCheckDestroyed) {
            return activity.isDestroyed();
        } else {
            return activity.isFinishing();
        }
    }
    private boolean isBaseActivity(@NonNull Activity activity) {
        return activity instanceof BGNBaseActivity;
    }

    private boolean isActivityFinished(@NonNull Activity activity) {
        return activity.isFinishing() || isActivityDestroyed(activity);
    }

    @Nullable
    BGNBaseActivity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (isBaseActivity(activity))
            currentActivity = (BGNBaseActivity) activity;
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked instance clears the field. Destroying an older activity after a newer
        // one has been recorded leaves the newer one in place.
        if (currentActivity == activity)
            currentActivity = null;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // A pause that only sends the activity to the background keeps the reference; it is
        // cleared only when the tracked activity is finishing or destroyed.
        if (currentActivity == activity && isActivityFinished(activity))
            currentActivity = null;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        if (isBaseActivity(activity))
            currentActivity = (BGNBaseActivity) activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityLifecycleDispatcher.dispatchSaveInstanceState(this, activity, outState);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        if (isBaseActivity(activity))
            currentActivity = (BGNBaseActivity) activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (currentActivity == activity && isActivityFinished(activity))
            currentActivity = null;
    }
}
