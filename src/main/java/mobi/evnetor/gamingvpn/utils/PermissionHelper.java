/*
 * Checks and requests two special permissions, usage-stats access and drawing over other apps, by
 * opening the matching system settings screens and then waiting for the user to grant them. Each
 * request records its state through PermissionStateTracker and may log an analytics event. When
 * the specific screen cannot be opened, it falls back to a broader settings screen. Waiting is
 * done either by a background thread that polls every 300 ms for up to 60 seconds, or, for
 * overlays when AppConfig.appOpsWatcherEnabled is set, by an AppOpsManager listener whose removal
 * is tied to the activity's destruction. On success the caller's next activity is started or a
 * callback is run.
 */
package mobi.evnetor.gamingvpn.utils;

import styledtoast.ToastBuilder;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;

import app.recycler.util.AppConfig;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.animation.PermissionTutorialActivity;

public class PermissionHelper {

    /**
     * Package-visible alias of isActivityRunning; the polling threads use it to stop once the
     * waiting activity is gone.
     */
    static boolean isActivityAlive(@Nullable Activity activity) {
        return isActivityRunning(activity);
    }

    /**
     * Opens the usage access screen when the permission is not held. If anything escapes that
     * attempt, it sends the user to the security settings instead, shows the permission warning
     * toast and still records the state.
     */
    public static void requestUsageAccess(Context context, PermissionStateTracker.UsageStatsState usageStatsState) {
        try {
            // check if should request permission
            requestUsageAccessIfNeeded(context, usageStatsState);
        } catch (Exception e) {
            // Fallback to Security settings
            Intent securitySettingsIntent = new Intent(android.provider.Settings.ACTION_SECURITY_SETTINGS);
            // NEW_TASK is needed because the context here may be an application or service context
            // rather than an activity.
            securitySettingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checked before starting, so a device with no security settings screen gets only the
            // toast instead of an ActivityNotFoundException.
            if (securitySettingsIntent.resolveActivity(context.getPackageManager()) != null)
                context.startActivity(securitySettingsIntent);
            showStyledToast(context.getString(R.string.error_grant_permission),
                    R.drawable.benefit_warning_enabled,
                    context);
            PermissionStateTracker.updateUsageStatsState(context, usageStatsState);
        }
    }

    /**
     * Builds the styled warning toast and passes it to the throttled display with the application
     * context; any failure while building or showing is swallowed, so the toast simply does not
     * appear.
     */
    private static void showStyledToast(final String message, final int drawableResId, final Context context) {
        try {
            final Toast toast = ToastBuilder.create(
                    context,
                    message,
                    ContextCompat.getDrawable(context, drawableResId),
                    ContextCompat.getColor(context, R.color.txt_color_light),
                    ContextCompat.getColor(context, R.color.vpn_connection_button_transparent_bg),
                    3500,
                    true,
                    true
            );
            ToastUtils.showToastThrottled(context.getApplicationContext(), toast);
        } catch (Exception ignore) {
        }
    }

    @SuppressLint("NewApi")
    public static boolean hasUsageStatsPermission(Context context) {
        try {
            if (isUsageAccessScreenAvailable(context)) {
                AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                // Starts at 0, the value of AppOpsManager.MODE_ALLOWED, so an unavailable
                // AppOpsManager counts as granted.
                int mode = 0;
                if (appOps != null) {
                    mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                            android.os.Process.myUid(), context.getPackageName());
                }
                // MODE_DEFAULT means the app-op holds no explicit decision, so the manifest
                // permission check decides instead.
                if (mode == AppOpsManager.MODE_DEFAULT) {
                    return (context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
                } else return (mode == AppOpsManager.MODE_ALLOWED);
            } else
                return true;
        } catch (Exception e) {
        }
        return true;
    }

    private static boolean isActivityRunning(Activity activity) {
        // A null activity counts as not running, as does one that is finishing or already
        // destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean hasOverlayAndUsagePermission(Context context) {
        // Short-circuits: the usage-stats check is skipped when the overlay permission is not
        // held.
        return canDrawOverlays(context) && hasUsageStatsPermission(context);
    }

    /**
     * Settings.canDrawOverlays exists only from API 23, so callers must be on that level or newer.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission(Context context) {
        // Gives the same result as canDrawOverlays; the polling loops call this name.
        return canDrawOverlays(context);
    }

    /**
     * Ties an app-ops listener to one activity. When that exact instance is destroyed (compared by
     * reference), the callback stops the listener and unregisters itself; destruction of any other
     * activity is ignored.
     */
    public static void stopWatchingOnDestroy(Activity activity, AppOpsManager appOps,
                                              AppOpsManager.OnOpChangedListener listener) {
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override
            public void onActivityDestroyed(Activity a) {
                if (a != activity) return;
                appOps.stopWatchingMode(listener);
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        });
    }

    /**
     * Opens the tutorial screen in its usage-access variant on top of the current activity.
     */
    private static void startPermissionTutorial(Activity activity) {
        activity.startActivity(new Intent(activity, PermissionTutorialActivity.class).putExtra(PermissionTutorialActivity.EXTRA_SCREEN, PermissionTutorialActivity.USAGE_ACCESS));
    }

    /**
     * True when some installed activity handles the usage access settings action;
     * hasUsageStatsPermission treats false as already granted.
     */
    public static boolean isUsageAccessScreenAvailable(Context context) {
        return new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS).resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens usage access settings, shows the tutorial and waits in the background for the
     * permission, starting nextActivityClass once it is granted. If the settings screen cannot be
     * opened, it shows the toast, tries the general settings screen and returns without the
     * tutorial, the wait or a recorded state.
     */
    public static void requestUsageAccessAndWait(Activity activity,
                                                 Class<? extends Activity> nextActivityClass,
                                                 PermissionStateTracker.UsageStatsState usageStatsState) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        try {
            activity.startActivity(intent);
            // The same permission toast used on failure is shown here as well, as a prompt while
            // the settings screen opens.
            ToastUtils.showErrorToast(activity);
            PermissionStateTracker.updateUsageStatsState(activity, usageStatsState);
        } catch (Exception e) {
            ToastUtils.showErrorToast(activity);
            // Fallback to general settings
            Intent securitySettingsIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            try {
                activity.startActivity(securitySettingsIntent);
            } catch (Exception ignore) {
            }
            return;
        }

        // The no-argument Handler binds to the calling thread's Looper, so this method must be
        // called from a thread that has one, normally the main thread; the tutorial starts 600 ms
        // after the settings screen.
        new Handler().postDelayed(() -> startPermissionTutorial(activity), 600);

        new Thread(new Runnable() {
            private int elapsedTime = 0;

            @Override
            public void run() {
                // Checks at 0, 300, and so on up to 60000 ms elapsed, 201 checks in all, then
                // gives up silently. Only sleep time is counted, so the real span is a little
                // longer.
                while (elapsedTime <= 60 * 1000) {
                    if (hasUsageStatsPermission(activity)) {
                        // Started from the polling thread; CLEAR_TOP closes the activities above
                        // an existing instance of the target in its task.
                        activity.startActivity(new Intent(activity, nextActivityClass)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        return;
                    }
                    // Stops polling once the waiting activity is finishing or destroyed, so
                    // nothing is started from a dead activity.
                    if (!isActivityAlive(activity)) return;
                    try {
                        Thread.sleep(300);
                        elapsedTime += 300;
                    } catch (InterruptedException ignore) {
                        // An interrupt ends the wait without starting anything.
                        break;
                    }
                }
            }
        }).start();
    }

    /**
     * Does nothing when the overlay permission is already held. Otherwise it opens the app's own
     * overlay settings page, or its app details page when no activity handles that action, and
     * records overlayState in either case when it is not null. A failure of the fallback is not
     * caught.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Context context, @Nullable PermissionStateTracker.OverlayState overlayState) {
        if (!Settings.canDrawOverlays(context)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            // A non-activity context needs NEW_TASK to start an activity; an activity context adds
            // no flags.
            int flags = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
            try {
                context.startActivity(intent.addFlags(flags));
                if (overlayState != null)
                    PermissionStateTracker.updateOverlayState(context, overlayState);
            } catch (ActivityNotFoundException e) {
                Intent underscreenIntent = new Intent();
                underscreenIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                underscreenIntent.setData(Uri.fromParts("package", context.getPackageName(), null));

                context.startActivity(underscreenIntent.addFlags(flags));
                if (overlayState != null)
                    PermissionStateTracker.updateOverlayState(context, overlayState);
            }
        }
    }

    /**
     * Requests the overlay permission and redirects to nextActivityClass, with the action
     * "overlay_perm_action", once it changes. With AppConfig.appOpsWatcherEnabled it listens for
     * app-op changes; otherwise it may show the tutorial and polls like requestUsageAccessAndWait.
     * When requestName is not null, it is logged as an analytics event.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermissionWithRedirect(BGNBaseActivity activity,
                                                            Class<? extends Activity> nextActivityClass,
                                                            String requestName,
                                                            @Nullable PermissionStateTracker.OverlayState overlayState) {
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                if (AppConfig.appOpsWatcherEnabled) {
                    String packageToWatch = activity.getPackageName();
                    AppOpsManager mAppOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                    // Read before the settings screen opens, so the listener can compare every
                    // later mode against it.
                    int initialMode = mAppOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                            activity.getPackageName());
                    activity.startActivity(intent);
                    if (overlayState != null)
                        PermissionStateTracker.updateOverlayState(activity, overlayState);

                    if (requestName != null) {
                        Analytics.newEventBuilder(activity, requestName).log();
                    }

                    if (overlayState != null)
                        PermissionStateTracker.updateOverlayState(activity, overlayState);

                    // The listener's instance initializer hands it to stopWatchingOnDestroy, so
                    // the watch ends at the latest when the activity is destroyed.
                    mAppOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, packageToWatch, new AppOpsManager.OnOpChangedListener() {
                        boolean firstChange = true;
                        boolean stopped = false;

                        { stopWatchingOnDestroy(activity, mAppOps, this); }

                        @Override
                        public void onOpChanged(String op, String packageName) {
                            // If the activity reports being in the foreground and not starting
                            // another activity, the user is taken to be back in the app, and
                            // watching stops without a redirect.
                            if (activity.isInForeground() && !activity.isStartingActivity()) {
                                stopListening();
                                return;
                            }
                            // Once stopListening has run, every further callback does nothing.
                            if (stopped) return;
                            if (firstChange) {
                                firstChange = false;
                                // Skip the first callback
                                return;
                            }

                            int newMode = mAppOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                                    activity.getPackageName());

                            // Any difference from the initial mode triggers the redirect, in
                            // whichever direction it changed; an unchanged mode keeps the listener
                            // active.
                            if (newMode != initialMode) {
                                hasUsageStatsPermission(activity);
                                activity.startActivity(new Intent(activity, nextActivityClass).setAction("overlay_perm_action")
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                stopListening();
                            }
                        }

                        // Unregisters this listener and sets stopped, which makes later callbacks
                        // no-ops.
                        private void stopListening() {
                            mAppOps.stopWatchingMode(this);
                            stopped = true;
                        }
                    });
                } else {
                    // Polling branch: it opens settings, optionally the overlay tutorial, records
                    // the state and logs the event before the wait starts.
                    activity.startActivity(intent);

                    if (AppConfig.permissionTutorialEnabled) {
                        activity.startActivity(new Intent(activity, PermissionTutorialActivity.class).putExtra(PermissionTutorialActivity.EXTRA_SCREEN, PermissionTutorialActivity.OVERLAY));
                    }

                    if (overlayState != null)
                        PermissionStateTracker.updateOverlayState(activity, overlayState);

                    if (requestName != null)
                        Analytics.newEventBuilder(activity, requestName).log();

                    new Thread(new Runnable() {
                        private int elapsedTime = 0;

                        @Override
                        public void run() {
                            // Uses the same 60-second wait with 300 ms steps as the usage access
                            // wait, here checking the overlay permission.
                            while (elapsedTime <= 60 * 1000) {
                                if (hasOverlayPermission(activity)) {
                                    activity.startActivity(new Intent(activity, nextActivityClass).setAction("overlay_perm_action")
                                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    return;
                                }
                                if (!isActivityAlive(activity)) return;
                                try {
                                    Thread.sleep(300);
                                    elapsedTime += 300;
                                } catch (InterruptedException ignore) {
                                    break;
                                }
                            }
                        }
                    }).start();
                }
            } catch (ActivityNotFoundException e) {
                // Reached when no activity handles the overlay settings action; the app details
                // page is opened with NEW_TASK instead.
                Intent underscreenIntent = new Intent();
                underscreenIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                underscreenIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));

                activity.startActivity(underscreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                PermissionStateTracker.updateOverlayState(activity, overlayState);
                Analytics.newEventBuilder(activity, requestName).log();
            }
        }
    }

    /**
     * Follows the same flow as requestOverlayPermissionWithRedirect, but on a change it runs
     * onOverlayGranted, if given, instead of starting an activity. In the polling branch the
     * callback runs on the background polling thread, so any UI work inside it has to be posted to
     * the main thread.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermissionWithCallback(BGNBaseActivity activity,
                                                            Class<? extends Activity> nextActivityClass,
                                                            String requestName,
                                                            @Nullable PermissionStateTracker.OverlayState overlayState,
                                                            @Nullable Runnable onOverlayGranted) {
        if (!Settings.canDrawOverlays(activity)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                if (AppConfig.appOpsWatcherEnabled) {
                    String packageToWatch = activity.getPackageName();
                    AppOpsManager mAppOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                    int initialMode = mAppOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                            activity.getPackageName());
                    activity.startActivity(intent);
                    if (overlayState != null)
                        PermissionStateTracker.updateOverlayState(activity, overlayState);

                    if (requestName != null) {
                        Analytics.newEventBuilder(activity, requestName).log();
                    }

                    if (overlayState != null)
                        PermissionStateTracker.updateOverlayState(activity, overlayState);

                    mAppOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, packageToWatch, new AppOpsManager.OnOpChangedListener() {
                        boolean firstChange = true;
                        boolean stopped = false;

                        { stopWatchingOnDestroy(activity, mAppOps, this); }

                        @Override
                        public void onOpChanged(String op, String packageName) {
                            if (activity.isInForeground() && !activity.isStartingActivity()) {
                                stopListening();
                                return;
                            }
                            if (stopped) return;
                            if (firstChange) {
                                firstChange = false;
                                // Skip the first callback
                                return;
                            }

                            int newMode = mAppOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                                    activity.getPackageName());

                            // As in the redirect variant, any mode change counts. The callback
                            // runs at most once, because watching stops right after it and the
                            // foreground exit never runs it.
                            if (newMode != initialMode) {
                                hasUsageStatsPermission(activity);
                                if (onOverlayGranted != null) onOverlayGranted.run();
                                stopListening();
                            }
                        }

                        private void stopListening() {
                            mAppOps.stopWatchingMode(this);
                            stopped = true;
                        }
                    });
                } else {
                    activity.startActivity(intent);

                    if (AppConfig.permissionTutorialEnabled) {
                        activity.startActivity(new Intent(activity, PermissionTutorialActivity.class).putExtra(PermissionTutorialActivity.EXTRA_SCREEN, PermissionTutorialActivity.OVERLAY));
                    }

                    if (overlayState != null)
                        PermissionStateTracker.updateOverlayState(activity, overlayState);

                    if (requestName != null)
                        Analytics.newEventBuilder(activity, requestName).log();

                    new Thread(new Runnable() {
                        private int elapsedTime = 0;

                        @Override
                        public void run() {
                            while (elapsedTime <= 60 * 1000) {
                                if (hasOverlayPermission(activity)) {
                                    // Runs the callback once from the polling thread, after which
                                    // the thread ends.
                                    if (onOverlayGranted != null) onOverlayGranted.run();
                                    return;
                                }
                                if (!isActivityAlive(activity)) return;
                                try {
                                    Thread.sleep(300);
                                    elapsedTime += 300;
                                } catch (InterruptedException ignore) {
                                    break;
                                }
                            }
                        }
                    }).start();
                }
            } catch (ActivityNotFoundException e) {
                Intent underscreenIntent = new Intent();
                underscreenIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                underscreenIntent.setData(Uri.fromParts("package", activity.getPackageName(), null));

                activity.startActivity(underscreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                PermissionStateTracker.updateOverlayState(activity, overlayState);
                Analytics.newEventBuilder(activity, requestName).log();
            }
        }
    }

    /**
     * Opens usage access settings only when hasUsageStatsPermission reports false, and records the
     * state after a successful start. Because | binds tighter than ?:, an activity context gets no
     * flags, while any other context gets both NEW_TASK and CLEAR_TOP. A failure to start is
     * swallowed and leaves the state unrecorded.
     */
    public static void requestUsageAccessIfNeeded(Context context, PermissionStateTracker.UsageStatsState usageStatsState) {
        if (!hasUsageStatsPermission(context)) {
            try {
                context.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                        .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP));
                PermissionStateTracker.updateUsageStatsState(context, usageStatsState);
            } catch (Exception ignore) {
            }
        }
    }
}
