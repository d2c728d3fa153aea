/*
 * Starts a purchase through PurchaseManager and logs a failure or success analytics event. Each
 * event is tagged with the originating screen and the package identifier.
 */
package mobi.evnetor.gamingvpn.utils

import android.app.Activity
import app.subscription.PurchaseManager
import com.syvano.analytics.BgnAnalytics as EventLogger

object PurchaseAnalytics {

    fun launchPurchase(activity: Activity,
                               packageIdentifier: String,
                               redirectFrom: String,
                               runnable: Runnable
    ) {
        // The lambdas are positional: the first logs failure, the second logs success and the
        // third runs the caller's runnable. PurchaseManager decides when each one fires.
        PurchaseManager.purchase(
            activity,
            packageIdentifier,
            {
                EventLogger.createEvent(activity, "purchase_fail")
                    .addParam("redirect_from", redirectFrom)
                    .addParam("sku_type", packageIdentifier)
                    .send()
            },
            {
                EventLogger.createEvent(activity, "purchase_success")
                    .addParam("redirect_from", redirectFrom)
                    .addParam("sku_type", packageIdentifier)
                    .send()
            },
            {
                runnable.run()
            }
        )
    }
}
