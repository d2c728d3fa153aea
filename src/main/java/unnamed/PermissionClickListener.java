/*
 * Handles a click in a permission popup by acting on the first permission the fragment reports as
 * pending. For usage access, it opens the usage-access settings, falls back to general settings,
 * records a pending state and logs a click event. For overlay permission, it opens the overlay
 * settings screen for this package when drawing is not yet allowed. Completion is then followed
 * either through an AppOpsManager mode watcher or through a poller thread, depending on
 * AppFlags.useAppOpsWatcher. Each branch records a pending state in PermissionStateTracker, and
 * the tag depends on whether the host activity is an AnimationActivity.
 */
package unnamed;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;

import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import mobi.evnetor.gamingvpn.ui.animation.PermissionTutorialActivity;
import mobi.evnetor.gamingvpn.utils.PermissionStateTracker;

// Requests the first pending permission of the permission popup when clicked.
public final class PermissionClickListener implements View.OnClickListener {
    public final PermissionPopupFragment fragment;

    public PermissionClickListener(final PermissionPopupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PermissionPopupFragment f = this.fragment;
        // Does nothing when the fragment has no activity, is detached or holds no permissions.
        // This keeps the list lookup and the requireActivity calls below from failing.
        if (f.getActivity() == null || !f.isAdded() || f.permissions.size() == 0)
            return;

        // The index comes from the fragment and is used without a bounds check. The only action
        // strings handled are usage access and overlay; any other action does nothing.
        final int firstPendingIndex = f.getFirstPendingIndex();
        final PermissionItem permissionItem = f.permissions.get(firstPendingIndex);
        if (permissionItem.action.equals("android.settings.USAGE_ACCESS_SETTINGS")) {
            PermissionStateTracker.UsageStatsState usageStatsState;
            // The pending state records which screen started the request, animation or home, so it
            // can be matched later through PermissionStateTracker.
            if (f.requireActivity() instanceof AnimationActivity) {
                usageStatsState = PermissionStateTracker.UsageStatsState.ANIMATION_SCREEN_USAGE_STATS_PENDING;
            } else {
                usageStatsState = PermissionStateTracker.UsageStatsState.HOME_SCREEN_USAGE_STATS_PENDING;
            }
            FragmentActivity activity = f.requireActivity();
            // The host activity's class is kept so ActivityLauncher receives the screen type along
            // with the activity.
            Object activityClazz = f.requireActivity().getClass();
            Intent usageStatsIntent = new Intent("android.settings.USAGE_ACCESS_SETTINGS");
            boolean usageSettingsOpened = true;
            try {
                activity.startActivity(usageStatsIntent);
                ToastHelper.showAccessibilityToast(activity);
                // The pending state is stored only after startActivity returns without throwing.
                PermissionStateTracker.updateUsageStatsState(activity, usageStatsState);
            } catch (Exception e) {
                // If the usage-access screen cannot be opened, general settings are tried. A
                // failure there is swallowed, and no pending state is recorded.
                usageSettingsOpened = false;
                ToastHelper.showAccessibilityToast(activity);
                Intent intent = new Intent("android.settings.SETTINGS");
                try {
                    activity.startActivity(intent);
                } catch (Exception e1) {
                    // No settings screen could be opened.
                }
            }
            if (usageSettingsOpened) {
                // These are started only when usage-access settings opened: ActivityRunnable is
                // posted 600 ms later on a Handler, and ActivityLauncher runs on a new thread.
                new Handler().postDelayed(new ActivityRunnable(activity, 0), 600L);
                new Thread(new ActivityLauncher(activity, (Class) activityClazz)).start();
            }
            String tag;
            if (f.requireActivity() instanceof AnimationActivity) {
                tag = "TutorialScreen";
            } else {
                tag = "Home";
            }
            // The event name is the tag plus a fixed suffix, for example
            // "Home_PW1_UA_Permit_click".
            Analytics
                    .newEventBuilder(f.getContext(), tag + "_PW1_UA_Permit_click")
                    .log();
        } else if (permissionItem.action.equals("android.settings.action.MANAGE_OVERLAY_PERMISSION")) {
            PermissionStateTracker.OverlayState overlayState;
            if (f.requireActivity() instanceof AnimationActivity) {
                overlayState = PermissionStateTracker.OverlayState.ANIMATION_SCREEN_OVERLAY_PENDING;
            } else {
                overlayState = PermissionStateTracker.OverlayState.HOME_SCREEN_SWITCH_OVERLAY_PENDING;
            }
            // The flag is read once, so both the branch choice and the inner checks use the same
            // value.
            boolean useAppOpsWatcher = AppFlags.useAppOpsWatcher;
            if (useAppOpsWatcher) {
                BGNBaseActivity activity = (BGNBaseActivity) f.requireActivity();
                f.requireActivity().getClass();
                PermissionOverlayCallback callback = new PermissionOverlayCallback(f, 0);
                // When the app can already draw overlays, nothing is opened, and only the click
                // event at the end is logged.
                if (!Settings.canDrawOverlays(activity)) {
                    // The package: URI points the overlay settings screen at this app's own entry.
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
                    try {
                        if (useAppOpsWatcher) {
                            String packageName = activity.getPackageName();
                            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                            // The current mode of the overlay op is read before settings open and
                            // handed to OverlayOpWatcher with the AppOpsManager and the callback.
                            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), activity.getPackageName());
                            activity.startActivity(intent);
                            if (overlayState != null) {
                                PermissionStateTracker.updateOverlayState(activity, overlayState);
                            }
                            Analytics.newEventBuilder(activity, "").log();
                            if (overlayState != null) {
                                PermissionStateTracker.updateOverlayState(activity, overlayState);
                            }
                            // Registers the watcher for changes to the overlay op for this
                            // package, so a change made in settings can reach the callback.
                            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, packageName, new OverlayOpWatcher(activity, appOpsManager, mode, callback));
                        } else {
                            activity.startActivity(intent);
                            if (AppFlags.showPermissionTutorial != false) {
                                Intent intent1 = new Intent(activity, PermissionTutorialActivity.class);
                                int zeroFlag = PermissionTutorialActivity.ZERO_FLAG;
                                activity.startActivity(intent1.putExtra("mobi.evnetor.gamingvpn.ui.animation.PERM_TYPE", "mobi.evnetor.gamingvpn.ui.animation.OVERLAY_PERM"));
                            }
                            if (overlayState != null) {
                                PermissionStateTracker.updateOverlayState(activity, overlayState);
                            }
                            Analytics.newEventBuilder(activity, "").log();
                            new Thread(new OverlayPermissionPoller(activity, callback)).start();
                        }
                    } catch (ActivityNotFoundException e) {
                        // When no overlay settings screen exists, the app's details page in system
                        // settings opens instead, and the pending state is still stored.
                        Intent intent1 = new Intent();
                        intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent1.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent1.addFlags(268435456));
                        PermissionStateTracker.updateOverlayState(activity, overlayState);
                        Analytics.newEventBuilder(activity, "").log();
                    }
                }
            } else {
                // Without the AppOps watcher, the class-based watcher and poller variants are
                // used. They receive the host activity's class instead of a callback.
                BGNBaseActivity activity = (BGNBaseActivity) f.requireActivity();
                Object activityClazz = f.requireActivity().getClass();
                if (!Settings.canDrawOverlays(activity)) {
                    Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName()));
                    try {
                        if (useAppOpsWatcher) {
                            String packageName = activity.getPackageName();
                            AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
                            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), activity.getPackageName());
                            activity.startActivity(intent);
                            if (overlayState != null) {
                                PermissionStateTracker.updateOverlayState(activity, overlayState);
                            }
                            if (overlayState != null) {
                                PermissionStateTracker.updateOverlayState(activity, overlayState);
                            }
                            appOpsManager.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, packageName, new OverlayOpWatcherByClass(activity, appOpsManager, mode, (Class) activityClazz));
                        } else {
                            // Opens overlay settings, opens PermissionTutorialActivity with the
                            // overlay permission type when showPermissionTutorial is set, then
                            // starts OverlayPermissionPollerByClass on a new thread.
                            activity.startActivity(intent);
                            if (AppFlags.showPermissionTutorial != false) {
                                Intent intent1 = new Intent(activity, PermissionTutorialActivity.class);
                                int zeroFlag = PermissionTutorialActivity.ZERO_FLAG;
                                activity.startActivity(intent1.putExtra("mobi.evnetor.gamingvpn.ui.animation.PERM_TYPE", "mobi.evnetor.gamingvpn.ui.animation.OVERLAY_PERM"));
                            }
                            if (overlayState != null) {
                                PermissionStateTracker.updateOverlayState(activity, overlayState);
                            }
                            new Thread(new OverlayPermissionPollerByClass(activity, (Class) activityClazz)).start();
                        }
                    } catch (ActivityNotFoundException e) {
                        Intent intent1 = new Intent();
                        intent1.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent1.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent1.addFlags(268435456));
                        PermissionStateTracker.updateOverlayState(activity, overlayState);
                        Analytics.newEventBuilder(activity, null).log();
                    }
                }
            }
            // Logged whether or not a settings screen was opened, for example as
            // "TutorialScreen_PW2_OP_Permit_click".
            String tag;
            if (f.requireActivity() instanceof AnimationActivity) {
                tag = "TutorialScreen";
            } else {
                tag = "Home";
            }
            Analytics
                    .newEventBuilder(f.getContext(), tag + "_PW2_OP_Permit_click")
                    .log();
        }
    }
}
