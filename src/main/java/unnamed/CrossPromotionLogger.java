/*
 * Maps the package recorded in the referrer info to a short cross promotion name and reports it as
 * an analytics event, either at once or queued until analytics is ready, then writes the name to
 * the Android log.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.syvano.analytics.Analytics;
import com.syvano.analytics.CrossPromotionEvent;

/**
 * Logs which cross promotion, if any, the application was installed with.
 */
public final class CrossPromotionLogger {
    public final AppBase owner;

    public CrossPromotionLogger(AppBase owner) {
        this.owner = owner;
    }

    public final void logCrossPromotion(boolean isDevicePotentiallyPreInstalled, ReferrerInfo referralInfo) {
        Context context = owner;
        // Nothing is reported unless the install may be a preinstall and third-party analytics is
        // enabled.
        if (!isDevicePotentiallyPreInstalled || !Analytics.isThirdPartyEnabled()) return;

        try {
            // Any package not listed below keeps this name; a null package or referrer throws
            // inside the try and is swallowed, so nothing is reported or logged.
            String crossPromotionName = "organic";
            switch (referralInfo.packageName) {
                case "com.example.gamebooster3":
                    crossPromotionName = "game_booster";
                    break;
                case "com.example.dnschanger":
                    crossPromotionName = "dns_changer";
                    break;
                case "photo.vault.hide.safe.secret.gallery":
                    crossPromotionName = "photo_vault";
                    break;
                case "mobi.evnetor.gamingvpn":
                    crossPromotionName = "gaming_vpn";
                    break;
                case "mobi.evnetor.launcher":
                    crossPromotionName = "app_launcher";
                    break;
                case "com.syvano.hypervpn":
                    crossPromotionName = "guardilla_vpn";
                    break;
                case "com.martianmode.applock":
                    crossPromotionName = "applocker";
                    break;
                case "com.example.netoptimizer":
                    crossPromotionName = "net_optimizer";
                    break;
            }

            // The event is always built with the application context, replacing the owner only
            // when the two differ.
            if (context.getApplicationContext() != context) {
                context = context.getApplicationContext();
            }
            CrossPromotionEvent event = new CrossPromotionEvent(crossPromotionName, context);
            // Sent right away when analytics reports ready for this context, otherwise held in the
            // pending queue.
            if (Analytics.isReady(context))
                GlobalState.execute(event, true);
            else Analytics.enqueuePending(event);

            Log.i("DemoApplication", "The application is installed with " + crossPromotionName + " cross promotion.");
        } catch (Exception ignored) {
        }
    }
}
