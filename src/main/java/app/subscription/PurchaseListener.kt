/*
 * Callbacks for each stage of a purchase or restore flow: start, success, cancellation, errors,
 * entitlement updates and dismissal.
 */
package app.subscription

import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.PurchasesError

interface PurchaseListener {

    fun onPurchaseCancelled()

    fun onRestoreStarted()

    fun onEntitlementUpdated(entitlementInfo: EntitlementInfo)

    fun onDismissed()

    fun onPurchaseStarted()

    fun onPurchaseError(error: PurchasesError)

    fun onPurchaseSucceeded()

}
