/*
 * Acts as an invisible pass-through for two permission requests delivered as intent actions:
 * overlay permission and usage access. On each resume it reads the current action, which
 * onNewIntent keeps up to date. It logs a click event, then either cancels that permission's
 * notification when the permission is already held, or opens the matching system settings page and
 * records a pending state through PermissionStateTracker. It then finishes. Any other action is
 * handed to ArgumentThrower, and the method returns before finish.
 */
package mobi.evnetor.gamingvpn.ui.animation;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.syvano.analytics.Analytics;
import com.syvano.core.BGNBaseActivity;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.utils.PermissionStateTracker;
import styledtoast.ToastBuilder;

import unnamed.ActivityCheck;
import unnamed.AppNavigationUtils;
import unnamed.ArgumentThrower;
import unnamed.StringUtils;
import unnamed.ToastHelper;

public class PermissionOpenerActivity extends BGNBaseActivity {
    /**
     * Returns "" rather than null when there is no intent or no action, so the equals checks in
     * onResume simply fail instead of throwing.
     */
    public final String getRequestedAction() {
        return (getIntent() != null && getIntent().getAction() != null) ? getIntent().getAction() : "";
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so the window never takes touches during its
        // short life and touches reach whatever lies behind it.
        if (getWindow() != null) getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs before onResume, so storing the new intent here makes the next onResume
        // act on the new action rather than the launching one.
        setIntent(intent);
    }

    @Override
    public final void onResume() {
        super.onResume();

        String requestedAction = getRequestedAction();
        if (!"mobi.evnetor.gamingvpn.OVERLAY_ACTION".equals(requestedAction) && !"mobi.evnetor.gamingvpn.USAGE_STATS_ACTION".equals(requestedAction)) {
        	ArgumentThrower.throwIllegalArgument(StringUtils.concat("Required action not found. Current action: ", requestedAction));
        	// Returning here skips the finish() at the end, so this activity stays open in this
        	// case.
        	return;
		}

        String action = getRequestedAction();
        if ("mobi.evnetor.gamingvpn.OVERLAY_ACTION".equals(action)) {
        	// When overlayPermissionSupported is false, the overlay action is only logged as an
        	// error with the SDK level, and the activity still finishes.
        	if (AppNavigationUtils.overlayPermissionSupported) {
				Analytics.newEventBuilder(this, "Overlay_notification_click").log();
				PermissionStateTracker.trackStateOnce(this, true);

				// If the permission is already granted, no settings page is opened; only
				// notification 1551 is cancelled.
				if (Settings.canDrawOverlays(this)) {
					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					if (notificationManager != null)
						notificationManager.cancel(1551);
				} else {
					// The application context is not an Activity, so each instanceof check below
					// adds FLAG_ACTIVITY_NEW_TASK, which starting an activity from a non-activity
					// context requires.
					Context context = getApplicationContext();
					PermissionStateTracker.OverlayState overlayEvent = PermissionStateTracker.OverlayState.NOTIFICATION_OVERLAY_PENDING;

					// Open Overlay dialogue
					if (!Settings.canDrawOverlays(context)) {
						// Open the Overlay Permission page
						Intent overlaySettingsIntent = new Intent(
								Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
								Uri.parse("package:" + context.getPackageName())
						);
						// The "package:" URI points the overlay settings page at this app. The
						// pending state is recorded only after startActivity returns.
						try {
							context.startActivity(overlaySettingsIntent.
									addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK)
							);
							// Mark pending event
							if (overlayEvent != null)
								PermissionStateTracker.updateOverlayState(context, overlayEvent);
						} catch (ActivityNotFoundException e) {
							// If no activity handles the overlay page, this falls back to the
							// app's details settings page and records the same pending state.
							Intent fallbackIntent = new Intent();
							fallbackIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							fallbackIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
							context.startActivity(fallbackIntent.addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
							// Mark pending event
							if (overlayEvent != null)
								PermissionStateTracker.updateOverlayState(context, overlayEvent);
						}
					}
				}
			} else {
				Log.e("PermissionOpener", "Received invalid action for API " + Build.VERSION.SDK_INT + ": " + getRequestedAction());
			}
        } else if ("mobi.evnetor.gamingvpn.USAGE_STATS_ACTION".equals(action)) {
            Analytics.newEventBuilder(this, "UsageStats_notification_click").log();
            // If usage access is already granted, only notification 1552 is cancelled.
            if (ActivityCheck.hasUsageAccess(this)) {
            	NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (notificationManager != null)
					notificationManager.cancel(1552);
			} else {
				Context context = getApplicationContext();
				PermissionStateTracker.UsageStatsState usageStatsEvent = PermissionStateTracker.UsageStatsState.NOTIFICATION_USAGE_STATS_PENDING;
				// Open Usage Access dialogue
				try {
					if (!ActivityCheck.hasUsageAccess(context)) {
						// The inner catch swallows any failure from startActivity. In that case
						// updateUsageStatsState, which comes after it, is skipped.
						try {
							context.startActivity(
									new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
											.addFlags(!(context instanceof Activity) ? Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK : 0)
							);
							// Mark pending event
							PermissionStateTracker.updateUsageStatsState(context, usageStatsEvent);
						} catch (Exception ignored) {}
					}
				} catch (Exception e) {
					// Reached only when hasUsageAccess itself throws, because failures to start
					// the activity are caught by the inner try. The security settings page opens
					// only if resolveActivity finds a handler. A toast is then shown, and the
					// pending state is recorded regardless.
					Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = intent.resolveActivity(context.getPackageManager());
					if (cn != null)
						context.startActivity(intent);
					String toastMsg = context.getString(R.string.request_accesibility_toast);
					try {
						ToastHelper.showToastSafely(context.getApplicationContext(),
								ToastBuilder.create(
										context,
										toastMsg,
										context.getDrawable(R.drawable.ic_gaming_foreground),
										context.getColor(R.color.colorPrimary),
										context.getColor(R.color.white),
										3500, true, true));
					} catch (Exception ignored) {}
					// Mark pending event
					PermissionStateTracker.updateUsageStatsState(context, usageStatsEvent);
				}
			}
        } else {
            Log.e("PermissionOpener", "Received invalid action: " + getRequestedAction());
        }

        // Every path that reaches here finishes, including the invalid-action and
        // unsupported-overlay branches.
        finish();
    }

}
