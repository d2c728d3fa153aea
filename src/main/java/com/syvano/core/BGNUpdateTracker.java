/*
 * Runs a throttled app-update check through the Play Core update manager and starts the update
 * flow once the activity can show it. checkForUpdates posts to the main thread, and
 * requestUpdateInfo returns early inside the cooldown. Otherwise it reads the installed version
 * name and asks for update info. handleUpdateAvailability decides how to schedule the popup, and
 * notifyUpdateResultAndRun records the check time and posts the result to the callback. The two
 * static volatile fields hold the cooldown state shared by all callers, and resetCheckState clears
 * it.
 */
package com.syvano.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.PreferenceManager;

import com.syvano.analytics.AnalyticsEvents;
import com.syvano.analytics.AnalyticsLogger;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;

import utils.ThreadUtils;

/**
 * Checks for app updates and shows the update popup, with a 6-hour cooldown between checks.
 */
public class BGNUpdateTracker {
    /**
     * Elapsed-realtime millisecond stamp of the last recorded result; -1 means none.
     */
    private static volatile long lastCheckTime = -1L;
    /**
     * Set together with lastCheckTime in markChecked; both must be set for the cooldown to apply.
     */
    private static volatile boolean checkedRecently = false;

    @SuppressLint("ApplySharedPref")
    static void postUpdateCheck(final BaseDebugActivity activity,
                                final int updatePlaceholderId,
                                final UpdateCallback callback) {
        // Everything downstream, including the cooldown check, runs in this posted task rather
        // than on the caller's stack.
        ThreadUtils.postToMainThread(() -> doCheckForUpdate(activity, updatePlaceholderId, callback));
    }

    /**
     * Requests app update information.
     *
     * @param activity An instance of the {@link Activity} class.
     */
    public static void checkForUpdates(@NonNull final BaseDebugActivity activity,
                                       @Nullable UpdateCallback callback) {
        // Passed through unchanged as the request code of startUpdateFlowForResult.
        final int updatePlaceholderId = 125;
        postUpdateCheck(activity, updatePlaceholderId, callback);
    }

    static void onUpdateFlagChanged(@NonNull Context context, boolean flag) {
    }

    static void resetCheckState() {
        checkedRecently = false;
        lastCheckTime = -1L;
    }

    static void requestUpdateInfo(final Activity activity, final int updatePlaceholderId, final UpdateCallback callback) {
        // Inside the cooldown the callback gets false without touching the update manager and
        // without restarting the cooldown clock.
        if (isRecentlyChecked()) {
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                }
            });
            return;
        }

        try {
            Context context = activity.getApplicationContext();
            PackageManager manager = context.getPackageManager();

            String version;
            try {
                // The version name only labels the popup analytics event; if the lookup fails, a
                // fixed label is substituted rather than aborting.
                version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                version = "Unknown-01";
            }

            final String currentVersion = version;
            final AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(activity);

            // A failed request reports false through notifyUpdateResult, which also starts the
            // cooldown. An exception thrown while setting up reports false directly and leaves the
            // cooldown unchanged.
            appUpdateManager.getAppUpdateInfo()
                    .addOnSuccessListener(appUpdateInfo -> handleUpdateAvailability(appUpdateManager, activity, updatePlaceholderId, currentVersion, callback, appUpdateInfo))
                    .addOnFailureListener(exception -> notifyUpdateResult(callback, false));
        } catch (Exception e) {
            if (callback != null) callback.onResult(false);
        }
    }

    /**
     * Returns false only when one stored default-preference string equals this package name and a
     * second one is non-empty; a null context allows the update.
     */
    public static boolean isUpdateAllowed(Context context) {
        if (context == null)
            return true;

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (context.getPackageName().equals(preferences.getString("com.sampleco.analyticsmodule.NON_USED_APP", "")) && !TextUtils.isEmpty(preferences.getString("com.sampleco.analyticsmodule.NON_USED_TARGET_URL", "")))
            return false;

        return true;
    }

    public static boolean isRecentlyChecked() {
        // Example: marked at elapsed 1,000,000 ms, the window is 6*60*60*1000 = 21,600,000 ms, so
        // this returns true until 22,600,000 ms. elapsedRealtime keeps counting during sleep and
        // ignores wall-clock changes.
        return checkedRecently && lastCheckTime > 0 && SystemClock.elapsedRealtime() < lastCheckTime + 6 * 60 * 60 * 1_000;
    }

    private static void doCheckForUpdate(final BaseDebugActivity activity, final int updatePlaceholderId, @Nullable final UpdateCallback callback) {
        requestUpdateInfo(activity, updatePlaceholderId, callback);
    }

    private static void showUpdatePopupInternal(@NonNull AppUpdateManager appUpdateManager,
                                                @NonNull AppUpdateInfo appUpdateInfo,
                                                @NonNull Activity activity,
                                                int updatePlaceholderId,
                                                @NonNull String currentVersion) {
        try {
            // The update type and request code match the type tested in handleUpdateAvailability.
            // The analytics event is sent only if starting the flow doesn't throw.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 0, activity, updatePlaceholderId);
            AnalyticsEvents.create(activity, "update_popup_view")
                    .addParam("app_version", currentVersion)
                    .send();
        } catch (Exception e) {
            AnalyticsLogger.logError(new Exception("Exception while calling update popup. Check cause for details.", e));
        }
    }


    private static void runOnActivity(@NonNull BaseDebugActivity activity, @NonNull Runnable callback) {
        activity.runWhenReady(callback);
    }

    private static void handleUpdateAvailability(@NonNull final AppUpdateManager appUpdateManager,
                                                 @NonNull final Activity activity,
                                                 final int updatePlaceholderId,
                                                 @NonNull final String currentVersion,
                                                 @Nullable final UpdateCallback callback,
                                                 @NonNull final AppUpdateInfo appUpdateInfo) {
        // The update qualifies only when availability equals 2 and update type 0 is allowed;
        // anything else reports false.
        boolean canUpdate = appUpdateInfo.updateAvailability() == 2;
        boolean isTypeAllowed = appUpdateInfo.isUpdateTypeAllowed(0);
        if (canUpdate && isTypeAllowed) {
            final Runnable popupRunnable = () -> showUpdatePopupInternal(appUpdateManager, appUpdateInfo, activity, updatePlaceholderId, currentVersion);

            // A ready debug activity queues the popup with its ready callbacks and reports true at
            // once. One not yet ready reports first and then, in the same posted task, hands the
            // popup to runWhenReady.
            if (activity instanceof BaseDebugActivity) {
                final BaseDebugActivity debugActivity = (BaseDebugActivity) activity;
                if (debugActivity.isActivityReady()) {
                    debugActivity.addReadyCallback(popupRunnable);
                    notifyUpdateResult(callback, true);
                } else {
                    Runnable runnable = () -> runOnActivity(debugActivity, popupRunnable);
                    notifyUpdateResultAndRun(callback, true, runnable);
                }
            } else if (activity instanceof ComponentActivity) {
                ((ComponentActivity) activity).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onResume(@NonNull LifecycleOwner owner) {
                        // The observer removes itself after the first resume, so the popup is
                        // started once.
                        popupRunnable.run();
                        owner.getLifecycle().removeObserver(this);
                    }
                });
            }
        } else {
            notifyUpdateResult(callback, false);
        }
    }

    private static void notifyUpdateResult(@Nullable final UpdateCallback callback, final boolean canUpdate) {
        notifyUpdateResultAndRun(callback, canUpdate, null);
    }

    private static void notifyUpdateResultAndRun(@Nullable final UpdateCallback callback,
                                                 final boolean canUpdate,
                                                 @Nullable final Runnable callbackRun) {
        // The time is recorded before delivery, even with a null callback, so any reported result,
        // true or false, starts the cooldown.
        markChecked();
        if (callback != null) {
            // callbackRun shares this task and runs after the result is delivered; both are
            // skipped when callback is null.
            ThreadUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onResult(canUpdate);
                    if (callbackRun != null) callbackRun.run();
                }
            });
        }
    }

    private static void markChecked() {
        checkedRecently = true;
        lastCheckTime = SystemClock.elapsedRealtime();
    }
}
