/*
 * Static helpers for app navigation, service start-up, Play Store links, theme colour and premium
 * checks. startServiceCompat picks a start method by API level and by whether the intent targets
 * GamingService. For that service it may fall back to startServiceOrBind and then
 * bindServiceSafely. The serviceBindingPending flag is set by bindServiceSafely and cleared by
 * ForegroundServiceConnection callbacks, so only one bind runs at a time. openMainScreen uses
 * isPremiumUser to decide whether PremiumSlidesActivity is stacked above MainActivity.
 */
package mobi.evnetor.gamingvpn.utils;

import mobi.evnetor.gamingvpn.data.service.GamingService;

import java.util.Optional;

import app.subscription.PurchaseManager;
import app.subscription.SubscriptionState;

import prefs.AppPreferences;

import toast.ToastUtils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

@SuppressWarnings("RedundantIfStatement")
public class AppHelper {
    // region Environment or project specifics
    public static final boolean supportsOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    public static final boolean isServiceFallbackEnabled = true;

    public static final boolean supportsNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    public static final boolean isTrackingEnabled = true;

    public static final boolean isNotificationEnabled = true;

    public static final boolean isOverlayEnabled = true;

    public static final boolean isUsageStatsEnabled = true;

    public static final boolean supportsAndroid10 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    // endregion

    private static final AtomicBoolean serviceBindingPending = new AtomicBoolean(false);

    /**
     * Package-private so ForegroundServiceConnection can clear the same flag that
     * bindServiceSafely sets.
     */
    static AtomicBoolean getBindingPending() {
        return serviceBindingPending;
    }

    public static int getLauncherIconRes() {
        return R.drawable.ic_notification;
    }

    /**
     * Get the theme color according to the current night mode.
     *
     * @param context the context used to get the theme.
     * @return The theme's color formatted as an integer color value.
     */
    public static int getThemeColor(Context context) {
        // Keeps only the night-mode bits of uiMode, so other UI mode bits do not affect the
        // result.
        boolean isNightMode = (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (isNightMode) {
            return ContextCompat.getColor(context, R.color.dark_theme_background);
        }

        return ContextCompat.getColor(context, R.color.light_theme_background);
    }

    /**
     * Billing state takes priority. With billing active and the state neither ACCOUNT_HOLD nor
     * GRACE_PERIOD, this returns true. In every other case it returns the stored preference flag.
     */
    private static boolean isPremiumUser(Context context) {
        boolean isPremiumUser = AppPreferences.getInstance(context).isPremium();
        if (PurchaseManager.INSTANCE.getBillingActive() && PurchaseManager.INSTANCE.getSubscriptionState() != SubscriptionState.ACCOUNT_HOLD
                && PurchaseManager.INSTANCE.getSubscriptionState() != SubscriptionState.GRACE_PERIOD)
            return true;

        return isPremiumUser;
    }

    /**
     * Check if a package can be launched.
     *
     * @param context     the context to get the package from.
     * @param packageName the package to check.
     * @return {@code true} if the package has a launch intent on the device.
     * {@code false} otherwise.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        return pm.getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Matches the exact fully qualified class name, so subclasses or other services with the same
     * simple name do not count.
     */
    private static Boolean isConsentServiceClass(String className) {
        return GamingService.class.getName().equals(className);
    }

    /**
     * Binding with BIND_AUTO_CREATE creates the service without a start request. This does nothing
     * below API 26 or while a bind is pending. The flag is set only after bindService returns
     * true. If it throws, startForegroundService is tried instead and the flag stays
     * clear.
     */
    private static void bindServiceSafely(Context context, Intent startIntent) {
        final AtomicBoolean bindingPending = serviceBindingPending;
        // A bind still waiting for a ForegroundServiceConnection callback blocks new binds until
        // that callback resets the flag.
        if (bindingPending.get()) return;

        if (Build.VERSION.SDK_INT >= 26) {
            ServiceConnection connection = new ForegroundServiceConnection(context);
            try {
                // When bindService returns false, the flag stays clear and a later call can try
                // again.
                if (context.bindService(startIntent, connection, Context.BIND_AUTO_CREATE))
                    bindingPending.set(true);
            } catch (Exception e) {
                context.startForegroundService(startIntent);
            }
        }
    }

    /**
     * Tries the market: scheme first, then the web store URL, and shows a toast only if neither
     * has a handler. Null arguments do nothing.
     */
    public static void openStorePage(String appPackageName, Context context) {
        if (context == null || appPackageName == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            // NEW_TASK is needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe1) {
                ToastUtils.show(context, R.string.store_comm_error, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Decision table. For GamingService on API 31+, startColored chooses startForegroundService
     * over start-or-bind. On API 26-30 it always uses start-or-bind, and below 26 a plain
     * startService. Any other service gets startForegroundService on 26+ and startService below.
     * For example, GamingService on API 33 with startColored false calls startService, and binds
     * only if that throws.
     */
    public static void startServiceCompat(Context context, Intent startIntent, boolean startColored) {
        if (context == null || startIntent == null) return;

        // An intent with no explicit component resolves to false here and takes the
        // non-GamingService branch.
        boolean isConsentService = Optional.ofNullable(startIntent.getComponent())
                .map(ComponentName::getClassName)
                .map(AppHelper::isConsentServiceClass)
                .orElse(false);

        // Uses the application context when one exists, so a bind made later is not tied to the
        // caller's lifetime.
        context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (isConsentService) {
            if (Build.VERSION.SDK_INT >= 31) {
                if (startColored) {
                    try {
                        // Exceptions are swallowed here, so a failed foreground start leaves the
                        // service not started and raises no error.
                        context.startForegroundService(startIntent);
                    } catch (Exception ignored) {
                    }
                } else {
                    startServiceOrBind(context, startIntent);
                }
            } else if (Build.VERSION.SDK_INT >= 26) {
                startServiceOrBind(context, startIntent);
            } else {
                context.startService(startIntent);
            }
        } else {
            if (Build.VERSION.SDK_INT >= 26) {
                // Unlike the GamingService branch, exceptions here reach the caller.
                context.startForegroundService(startIntent);
            } else {
                context.startService(startIntent);
            }
        }

    }

    private static void startServiceOrBind(Context context, Intent startIntent) {
        // The bind only runs if startService throws, using the same application context and
        // intent.
        Runnable bindRunnable = () -> AppHelper.bindServiceSafely(context, startIntent);

        try {
            context.startService(startIntent);
        } catch (Exception e) {
            bindRunnable.run();
        }
    }

    /**
     * A premium user, or a non-premium user whose subscription is in ACCOUNT_HOLD, gets only
     * MainActivity. Everyone else gets MainActivity with PremiumSlidesActivity above it.
     */
    public static void openMainScreen(Context context, String redirect) {
        boolean isPremium = isPremiumUser(context);
        Intent mainActivityIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isPremium) {
            context.startActivity(mainActivityIntent);
        } else {
            if (PurchaseManager.INSTANCE.getSubscriptionState() == SubscriptionState.ACCOUNT_HOLD) {
                context.startActivity(mainActivityIntent);
                return;
            }
            // The extra "ignore_restart" is true only when redirect equals
            // "redirectConsentScreen". The redirect value itself, which may be null, is passed on
            // as "redirectSubscription".
            Intent[] intents = {
                    mainActivityIntent,
                    new Intent(context, PremiumSlidesActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra("ignore_restart", "redirectConsentScreen".equals(redirect))
                            .putExtra("redirectSubscription", redirect)
            };
            // The last intent ends up on top, so pressing back from the premium slides lands on
            // MainActivity.
            context.startActivities(intents);
        }
    }
}
