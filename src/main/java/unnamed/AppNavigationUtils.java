/*
 * Navigation and platform helpers. They pick a notification color from the night-mode setting,
 * check whether a package can be launched, and open a store listing with two fallbacks.
 * startMainOrSlides routes startup either straight to the main screen or to the main screen with
 * the premium slides stacked on top. That routing reads the saved premium flag and the static
 * SubscriptionManager state, so both must be current before it is called.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;

public final class AppNavigationUtils {
    public static final boolean isOreoOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    public static final boolean overlayPermissionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean primaryFeatureEnabled = true;
    public static final boolean secondaryFeatureEnabled = true;
    public static final AtomicBoolean redirectHandled = new AtomicBoolean(false);

    public static int getNotificationColor(Context context) {
        // Masks uiMode down to its night bits; any value other than night-yes, including
        // undefined, gets the light color.
        return ((context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
        ) ? context.getColor(R.color.notification_dark_color)
                : context.getColor(R.color.notification_light_color);
    }

    public static boolean isAppInstalled(@NonNull Context context, @NonNull String packageName) {
        // getLaunchIntentForPackage returns null when the package has no launch intent, so a
        // package installed without a launcher entry also counts as not installed.
        return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    public static void openPlayStore(@Nullable Context context, @Nullable String packageName) {
        // A null context or package name does nothing and throws nothing.
        if (context == null || packageName == null) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // Reached only when no app handles the market: scheme; retries with the store's web
            // page, and shows a short toast if that also has no handler.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored1) {
                ToastUtils.makeToast(context, android.widget.Toast.LENGTH_SHORT, context.getString(R.string.google_play_store_not_found_toast)).show();
            }
        }

    }

    public static void startMainOrSlides(Context context, String redirect) {
        final boolean premiumAccess = PrefsStore.getInstance(context).hasPremiumAccess();
        // && binds tighter than ||, so this is (isPremium and state is neither ACCOUNT_HOLD nor
        // GRACE_PERIOD) or saved premium access. For example, isPremium in GRACE_PERIOD with no
        // saved access gives false, and the slides are shown.
        final boolean subscribed = SubscriptionManager.isPremium
                && SubscriptionManager.state != SubscriptionState.ACCOUNT_HOLD
                && SubscriptionManager.state != SubscriptionState.GRACE_PERIOD
                || premiumAccess;
        final Intent mainIntent = new Intent(context, MainActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (subscribed) {
            context.startActivity(mainIntent);
        } else if (SubscriptionManager.state == SubscriptionState.ACCOUNT_HOLD) {
            context.startActivity(mainIntent);
        } else {
            // True only for the exact string; a null or different redirect gives false.
            final boolean ignoreRestart = "redirectConsentScreen".equals(redirect);
            final Intent premiumSlidesIntent = new Intent(context, PremiumSlidesActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("ignore_restart", ignoreRestart)
                    .putExtra("redirectSubscription", redirect);
            // The array order puts the main screen below the slides, so leaving the slides returns
            // to the main screen.
            context.startActivities(new Intent[]{mainIntent, premiumSlidesIntent});
        }
    }
}
