package com.syvano.core;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import app.recycler.util.BgnUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;

import com.syvano.analytics.Analytics;
import com.syvano.analytics.ErrorReporter;
import com.google.android.gms.tasks.OnFailureListener;

import unnamed.ExtraHolder;

/**
 * Runs the in-app update check. Any reported result suppresses further checks in this process for
 * six hours.
 */
public class UpdateChecker {
    private static volatile boolean updateCheckActive;
    /**
     * -1 means no check time is recorded yet. resetState puts it back.
     */
    private static volatile long lastUpdateCheckTime = -1;

    @SuppressLint("ApplySharedPref")
    static void runUpdateCheckAsync(final BGNBaseActivity activity, final int requestCode, @Nullable final ResultCallback callback) {
        BgnUtils.runOnMainThreadAtFront(() -> runUpdateCheck(activity, requestCode, callback));
    }

    /**
     * Checks for updates.
     *
     * @param callback A callback to know about the result of the update check.
     */
    public static void checkForUpdate(final BGNBaseActivity activity, final @Nullable ResultCallback callback) {
        // 125 is the request code passed to the update flow and returned with the activity result.
        runUpdateCheckAsync(activity, 125, callback);
    }

    /**
     * A null context counts as allowed. Updates are refused only when the stored NON_USED_APP
     * value equals this package name and NON_USED_TARGET_URL is non-empty.
     */
    public static boolean isUpdateAllowed(final Context context) {
        // Checking if this is null.
        if (context == null) return true;

        // Getting the preferences.
        SharedPreferences preferences = ExtraHolder.getPreferences(context);

        // Returning the value.
        return !context.getPackageName().equals(preferences.getString("com.example.analyticsmodule.NON_USED_APP", ""))
                || TextUtils.isEmpty(preferences.getString("com.example.analyticsmodule.NON_USED_TARGET_URL", ""));
    }

    static void onCheckDone(final Context context, final boolean updateAvailable) {
    }

    static void checkForUpdateInternal(final Activity activity, final int requestCode, @Nullable final ResultCallback callback) {
        // If the latest check is fresh, then report that there is no update to the callback.
        if (isCheckFresh()) {
            BgnUtils.runOnMainThreadAtFront(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onResult(false);
                }
            });
            return;
        }

        try {
            // Getting the application context.
            final Context appContext = activity.getApplicationContext();
            final PackageManager manager = appContext.getPackageManager();

            // Getting the package version name.
            String str;
            try {
                str = manager.getPackageInfo(appContext.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // Version name used in the popup event when the package info can't be read.
                str = "Unknown-01";
            }
            final String versionName = str;

            // Initializing an app update manager.
            final AppUpdateManager mAppUpdateManager = AppUpdateManagerFactory.create(activity);

            // Getting the update info.
            mAppUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> handleUpdateInfo(mAppUpdateManager, activity, requestCode, versionName, callback, appUpdateInfo))
                    // If the update info task failed, then report that there, unfortunately, is no update.
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed lookup goes through notifyResult, so it also starts the
                            // six-hour window.
                            notifyResult(callback, false);
                        }
                    });
        } catch (Exception e) {
            // A synchronous failure reports false without recording a check time, so the next call
            // checks again.
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * A method that checks whether there was a check earlier in the process, and it hasn't gotten old, or not.
     *
     * @return A boolean value, which states whether the latest check results are recent enough (less than 6 hours old).
     */
    public static boolean isCheckFresh() {
        // 21600000 ms = 6 h × 60 min × 60 s × 1000. elapsedRealtime counts time spent in sleep and
        // ignores wall-clock changes. The > 0 test excludes the initial -1.
        return updateCheckActive
                && lastUpdateCheckTime > 0
                && (SystemClock.elapsedRealtime() < (lastUpdateCheckTime + 21600000L));
    }

    /**
     * A method run in the BGNBaseActivity, that checks for an update, and if it is available, then shows an update popup.
     *
     * @param activity  The base activity to run the update check within.
     * @param requestCode An int value, that indicates the request code to be delivered to the activity, when the result is returned.
     * @param callback    The callback that receives the result of the update check.
     */
    private static void runUpdateCheck(final BGNBaseActivity activity, final int requestCode, final ResultCallback callback) {
        checkForUpdateInternal(activity, requestCode, callback);
    }

    private static void notifyResult(final ResultCallback callback, boolean value) {
        notifyResultWith(callback, value, null);
    }

    private static void notifyResultWith(final ResultCallback callback, final boolean value, final Runnable continuation) {
        // The check time is stamped for every reported result, true or false. The continuation
        // runs only when the callback is non-null, right after it.
        markCheckStarted();

        if (callback != null) {
            BgnUtils.runOnMainThreadAtFront(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onResult(value);
                    if (continuation != null) continuation.run();
                }
            });
        }
    }

    /**
     * A method which shows an update popup.
     *
     * @param manager The update manager that shows the update prompt.
     * @param info    The info about the update.
     * @param context The context to run the popup in.
     */
    private static void showUpdatePopup(AppUpdateManager manager, AppUpdateInfo info, Activity context, int requestCode, String version) {
        try {
            // Showing the update popup.
            manager.startUpdateFlowForResult(info, 0, context, requestCode);

            // Tracking the update popup view.
            Analytics.EventBuilder event = Analytics.newEventBuilder(context, "update_popup_view");
            event.addParam(version, "app_version");
            event.log();
        } catch (Exception e) {
            // Errors are reported, not thrown. The popup event is sent only when startUpdateFlow
            // returned normally.
            ErrorReporter.report(new Exception("Exception while calling update popup. Check cause for details.", e));
        }
    }

    /**
     * Runs a runnable after the activity is resumed.
     *
     * @param activity The Activity to wait on.
     * @param runnable The runnable to run after the activity is resumed.
     */
    private static void runAfterResume(final BGNBaseActivity activity, final Runnable runnable) {
        activity.runWhenResumed(runnable);
    }

    private static void markCheckStarted() {
        // Marking that there is an update check, so no additional checks should be made.
        updateCheckActive = true;
        lastUpdateCheckTime = SystemClock.elapsedRealtime();
    }

    private static void handleUpdateInfo(AppUpdateManager mAppUpdateManager, Activity activity, int requestCode, String versionName, ResultCallback callback, AppUpdateInfo appUpdateInfo) {
        // Checking whether the update is available.
        boolean isUpdateAvailable = appUpdateInfo.updateAvailability() == 2;
        boolean isUpdateAllowed = appUpdateInfo.isUpdateTypeAllowed(0);
        if (isUpdateAvailable && isUpdateAllowed) {
            Runnable popupUpdate = () -> showUpdatePopup(mAppUpdateManager, appUpdateInfo, activity, requestCode, versionName);
            if (activity instanceof BGNBaseActivity) {
                BGNBaseActivity baseActivity = (BGNBaseActivity) activity;

                // If ads should be shown, then set the update check as finish runnable.
                if (baseActivity.shouldShowAds()) {
                    baseActivity.setFinishRunnable(popupUpdate);
                    notifyResult(callback, true);
                }
                // Otherwise, show the popup after the activity is resumed.
                else notifyResultWith(callback, true, () -> runAfterResume(baseActivity, popupUpdate));
            } else {
                // In this branch the callback is not called and no check time is recorded. An
                // activity that is not a ComponentActivity gets no popup.
                if (activity instanceof ComponentActivity) {
                    ((ComponentActivity) activity).getLifecycle().addObserver(new ResumeObserver(popupUpdate));
                }
            }
        } else {
            notifyResult(callback, false);
        }
    }

    /**
     * Resets the state, so that the next update call is considered first update call.
     */
    static void resetState() {
        // Makes isCheckFresh() false, so the next call queries again.
        updateCheckActive = false;
        lastUpdateCheckTime = -1;
    }
}
