/*
 * Wraps the purchases SDK to track the app's subscription state and run purchases. configure must
 * run first: it sets up the SDK and schedules a background check, and later calls use
 * Purchases.sharedInstance. Customer info arrives either through the purchase success callback or
 * through fetchCustomerInfo, which hands this object to the SDK as its callback.
 * updateEntitlementState turns the entitlement found under entitlementName into a
 * SubscriptionState plus entitled and billingActive flags, which the getters expose.
 * notifyStateListeners classifies the same entitlement again, in a different order, and calls
 * PurchaseListener methods on each registered listener.
 */
package app.subscription

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import com.syvano.megapurchasesdk.purchase.SubscriptionCheckWorkerManager
import com.revenuecat.purchases.CacheFetchPolicy
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.EntitlementInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Offering
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PeriodType
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
import com.revenuecat.purchases.purchaseWith
import java.util.concurrent.TimeUnit
import mobi.evnetor.gamingvpn.R

/**
 * A process-wide singleton, so all state below is shared by every caller. The fields are plain
 * vars with no synchronization, and SDK callbacks write to them.
 */
object PurchaseManager : ReceiveCustomerInfoCallback {

    @Volatile
    private var lastProductId: String = ""
    /**
     * Stays UNKNOWN until customer info has been received, and returns to UNKNOWN whenever the
     * entitlement is absent.
     */
    private var subscriptionState: SubscriptionState = SubscriptionState.UNKNOWN
    private var entitled = false
    private var billingActive = false
    /**
     * Only written when an entitlement classifies as SUBSCRIBED. Every other outcome leaves the
     * previous value in place, including the no-entitlement case.
     */
    private var activeProductId = ""
    /**
     * A set, so adding the same listener twice registers it once.
     */
    private var stateListeners: MutableSet<PurchaseListener>? = mutableSetOf()
    private var purchaseInProgress = false
    /**
     * Set by configure; while empty, the default entitlement name "Premium" is used.
     */
    private var entitlementName: String = ""

    // Configures the SDK and schedules the periodic subscription check
    fun configure(appContext: Context, googleApiKey: String,entitlementString:String) {
        Purchases.logLevel = LogLevel.DEBUG
        entitlementName = entitlementString
        Purchases.configure(PurchasesConfiguration.Builder(appContext, googleApiKey).build())
        schedulePeriodicCheck(appContext)
    }

    // Replaces any pending subscription check with one that runs every 15 minutes
    private fun schedulePeriodicCheck(context: Context) {
        val request = PeriodicWorkRequest.Builder(
            SubscriptionCheckWorkerManager::class.java,
            15L,
            TimeUnit.MINUTES
        ).build()
        // The unique name keeps a single periodic check. REPLACE restarts its
        // schedule on every configure call. Fifteen minutes is the shortest interval WorkManager
        // allows for periodic work.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            "periodicSubscriptionStateChecker",
            ExistingPeriodicWorkPolicy.REPLACE,
            request
        )
    }


    @SuppressLint("LongLogTag")
    fun fetchCurrentOffering(
        onError: (PurchasesError) -> Unit,
        onSuccess: (Offering) -> Unit
    ) {
       // onSuccess fires only when a current offering exists. If offerings load but current is
       // null, neither callback is invoked.
       Purchases.sharedInstance.getOfferingsWith(
            { error ->
                Log.e("RevenueCatPurchaseMgr", "Error when getting the premium offerings: $error")
                onError(error)
            },
            {
                Log.i("RevenueCatPurchaseMgr", "Current offering fetched successfully: $it")
                it.current?.let { currentOffering ->
                    onSuccess(currentOffering)
                }
            }
        )
    }

    @SuppressLint("LongLogTag")
    fun fetchPackages(onError: (PurchasesError) -> Unit,
                      onSuccess: (Map<String, Package>) -> Unit) {
        Purchases.sharedInstance.getOfferingsWith(
            { error ->
                Log.e("RevenueCatPurchaseMgr", "Error when getting the premium offerings: $error")
                onError(error)
            },
            { offerings ->
                Log.i("RevenueCatPurchaseMgr", "Offerings fetched successfully: $offerings")
                val currentOffering = offerings.current

                // Gets all available packages from the current offering
                val availablePackages = currentOffering?.availablePackages

                // Check if there are packages available and notify success
                if (availablePackages.isNullOrEmpty()) {
                 // A missing current offering or an empty package list ends here without calling
                 // onSuccess or onError, so the caller gets no callback at all.
                 return@getOfferingsWith
                }else {
                    // Convert the list of availablePackages to a Map of identifier to Package
                    val packageMap =  availablePackages.associateBy { it.identifier }
                    // Keyed by package identifier. If two packages share an identifier,
                    // associateBy keeps the later one.
                    onSuccess(packageMap)
                }
            }
        )
    }

    // Requests fresh customer info; the result arrives in onReceived or onError
    fun fetchCustomerInfo() {
        // Passing this routes the result to onReceived or onError below. onReceived updates the
        // cached state and then notifies listeners.
        Purchases.sharedInstance.getCustomerInfo(CacheFetchPolicy.FETCH_CURRENT, this)
    }

    /**
     * The flow is: fetch the current offering, mark the purchase in progress, show a small dialog,
     * then launch the purchase. The caller's onError runs only when the purchase itself fails. A
     * failed offering fetch only logs and clears the flag, and a null current offering produces no
     * callback.
     */
    @SuppressLint("LongLogTag")
    fun purchase(
        activity: Activity,
        packageIdentifierToPurchase: String,
        onError: (PurchasesError) -> Unit,
        onSuccess: () -> Unit,
        onDismiss: (() -> Unit)?,
    ) {
        fetchCurrentOffering(
            onError = { error ->
                Log.e("RevenueCatPurchaseMgr", "Error when getting the premium offerings: $error")
                setPurchaseInProgress(false)
            },
            onSuccess = { offer ->
                setPurchaseInProgress(true)

                // Initializes the dialog
                val dialog = ImageDismissDialog(activity)
                showPurchaseDialog(activity, dialog)
                val purchasePackage = offer.getPackage(packageIdentifierToPurchase)

                // Builds the params for making the purchase
                val purchaseParams = PurchaseParams.Builder(activity, purchasePackage)
                    .build()

                // Make the purchase
                Purchases.sharedInstance.purchaseWith(
                    purchaseParams,
                    onError = { error, userCancelled ->
                        Log.e("RevenueCatPurchaseMgr", "Error when purchasing package: $error")
                        setPurchaseInProgress(false)

                        if (!activity.isDestroyed) {
                        // The dialog is dismissed only while the activity is alive. Listeners and
                        // the caller are told of the error either way.
                        dialog.dismiss()
                    }
                    // Notify listeners of the error
                    stateListeners?.forEach { it.onPurchaseError(error) }
                    onError(error)
                    },
                    onSuccess = { transaction, customerInfo ->
                    // update subscription state
                    updateEntitlementState(customerInfo)

                    Log.e("RevenueCatPurchaseMgr", "premium offerings purchased: $transaction")
                    setPurchaseInProgress(false)

                    // Once the transaction goes through, switch the dialog to its image layout
                    configureDialog(onDismiss, dialog, activity)

                        // Update billing listeners on successful purchase
                        stateListeners?.forEach { it.onPurchaseStarted() }
                    onSuccess()

                })
            }
        )
    }

    /**
     * Configures and displays a purchase dialog.
     */
    private fun showPurchaseDialog(activity: Activity,dialog: ImageDismissDialog) {
        // Showing a dialog on a destroyed activity would fail, so show is skipped in that case.
        // The window is still sized afterward.
        if (!activity.isDestroyed) {
            dialog.show()
        }
        // Fixed at 160 by 160 pixels with a transparent background, to serve as a small progress
        // popup while the purchase runs.
        dialog.window?.setLayout(160, 160)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Switches the dialog to the image layout and forwards its dismissal.
     */
    private fun configureDialog(onDismiss: (() -> Unit)?, dialog: ImageDismissDialog, activity: Activity) {
        if (!activity.isDestroyed) {
            dialog.initLayout(R.layout.dialog_purchase_image)
        }
        // A value of -1 is MATCH_PARENT, so after a successful purchase the dialog grows to fill
        // the window.
        dialog.window?.setLayout(-1, -1)
        // The dialog's dismissal is the only path to the caller's onDismiss. A null onDismiss
        // makes the dismissal a no-op.
        dialog.setOnDismissListener { onDismiss?.invoke() }
    }


    fun hasPremiumAccess(context: Context, newTask: Boolean): Boolean {
        // Opens the manage-subscriptions URL from UrlOpener and returns whatever openUrl reports.
        // No entitlement state is consulted.
        return UrlOpener.openUrl(
            context,
            UrlOpener.getManageSubscriptionsUrl(context),
            newTask
        )
    }

    /**
     * Reflects the last updateEntitlementState run and is false before any customer info has been
     * received.
     */
    fun getBillingActive(): Boolean {
        return this.billingActive
    }

    fun getEntitled(): Boolean {
        return this.entitled
    }

    fun getActiveProductId(): String {
        return activeProductId
    }

    fun getSubscriptionState(): SubscriptionState {
        return subscriptionState
    }

    fun addStateListener(purchaseStateManager: PurchaseListener) {
        stateListeners?.add(purchaseStateManager)
    }

    /**
     * SDK failures from fetchCustomerInfo are forwarded to every listener as purchase errors.
     */
    override fun onError(error: PurchasesError) {
        stateListeners?.forEach { it.onPurchaseError(error) }
    }

    override fun onReceived(customerInfo: CustomerInfo) {
        // State is updated before notifying, so a listener that reads the getters during its
        // callback sees the new values.
        updateEntitlementState(customerInfo)
        notifyStateListeners(customerInfo)
    }

    fun removeStateListener(purchaseStateManager: PurchaseListener) {
        stateListeners?.remove(purchaseStateManager)
    }


    /**
     * Only written by purchase and by outside callers. Nothing in this object reads it.
     */
    fun setPurchaseInProgress(inProgress: Boolean) {
        this.purchaseInProgress = inProgress
    }

    /**
     * Calculates and updates the current subscription state based on entitlement data.
     */
    private fun updateEntitlementState(customerInfo: CustomerInfo) {
        // Fall back to the default entitlement name when none is set
        if (entitlementName.isEmpty()) {
            // Also makes later code in this object use "Premium" from now on, since the field is
            // overwritten.
            entitlementName = "Premium"
        }

        // The when takes the first matching check. For example, an active NORMAL entitlement with
        // an unsubscribe date but no billing issue becomes CANCELED, not SUBSCRIBED, so
        // activeProductId is not updated.
        customerInfo.entitlements[entitlementName]?.let { entitlement ->

                val state = when {
                    isCanceled(entitlement) -> SubscriptionState.CANCELED
                    isFreeTrial(entitlement) -> SubscriptionState.FREE_TRIAL
                    // The product id is recorded only in this branch.
                    isSubscribed(entitlement) -> {
                        activeProductId = entitlement.productIdentifier
                        SubscriptionState.SUBSCRIBED
                    }
                    isOnAccountHold(entitlement) -> SubscriptionState.ACCOUNT_HOLD
                    isInGracePeriod(entitlement) -> SubscriptionState.GRACE_PERIOD
                    isExpired(entitlement) -> SubscriptionState.EXPIRED
                    isPaused(entitlement) -> SubscriptionState.PAUSED
                    else -> SubscriptionState.UNKNOWN
                }

                // True for any active entitlement, including canceled, trial and grace-period
                // ones.
                val entitled = entitlement.isActive ||
                        isInGracePeriod(entitlement) && !hasTimeExpired(entitlement)

                // True while the store may still bill: trial, normal subscription, account hold or
                // grace. A canceled but still active entitlement counts only if it also matches
                // trial or normal.
                val billingActive = isFreeTrial(entitlement) ||
                        isSubscribed(entitlement) ||
                        isOnAccountHold(entitlement) ||
                        isInGracePeriod(entitlement)

                subscriptionState = state
                this.entitled = entitled
                this.billingActive = billingActive
            } ?: run {
                // With no entitlement under the configured name, all three values reset, but
                // activeProductId keeps its last value.
                subscriptionState = SubscriptionState.UNKNOWN
                this.entitled = false
                this.billingActive = false
            }
        }

    /**
     * Active with no billing issue, but an unsubscribe has been detected, so access continues
     * until expiration.
     */
    private fun isCanceled(entitlementInfo: EntitlementInfo) =
        (entitlementInfo.billingIssueDetectedAt == null &&
                entitlementInfo.expirationDate != null &&
                entitlementInfo.isActive &&
                entitlementInfo.unsubscribeDetectedAt != null)

    /**
     * Inactive with neither a billing issue nor an unsubscribe. In updateEntitlementState this is
     * reached only after the hold, grace and expired checks fail.
     */
    private fun isPaused(entitlementInfo: EntitlementInfo): Boolean =
        (!entitlementInfo.isActive &&
                entitlementInfo.billingIssueDetectedAt == null &&
                entitlementInfo.unsubscribeDetectedAt == null)

    /**
     * Requires a nonzero unsubscribe time in the past and an inactive entitlement.
     */
    private fun isExpired(entitlementInfo: EntitlementInfo) =
        (entitlementInfo.unsubscribeDetectedAt != null &&
                (entitlementInfo.unsubscribeDetectedAt?.time ?: 0) != 0L &&
                (entitlementInfo.unsubscribeDetectedAt?.time ?: 0) < System.currentTimeMillis() &&
                !entitlementInfo.isActive)

    /**
     * A billing issue with no unsubscribe, where access has lapsed, yet now is still before the
     * expiration plus the padding from getEffectiveExpiration.
     */
    private fun isOnAccountHold(entitlementInfo: EntitlementInfo) =
        (entitlementInfo.billingIssueDetectedAt != null &&
                entitlementInfo.unsubscribeDetectedAt == null &&
                (!entitlementInfo.isActive || hasTimeExpired(entitlementInfo)) &&
                getEffectiveExpiration(entitlementInfo) > System.currentTimeMillis())

    /**
     * A billing issue while the entitlement is still active.
     */
    private fun isInGracePeriod(entitlementInfo: EntitlementInfo) =
        (entitlementInfo.billingIssueDetectedAt != null &&
                entitlementInfo.isActive)
    private fun isFreeTrial(entitlementInfo: EntitlementInfo): Boolean =
        (entitlementInfo.billingIssueDetectedAt == null &&
                entitlementInfo.isActive &&
                entitlementInfo.periodType == PeriodType.TRIAL)

    private fun isSubscribed(entitlementInfo: EntitlementInfo): Boolean {
        return (entitlementInfo.billingIssueDetectedAt == null &&
                entitlementInfo.isActive &&
                entitlementInfo.periodType == PeriodType.NORMAL)
    }

    /**
     * False when there is no expiration date.
     */
    private fun hasTimeExpired(entitlementInfo: EntitlementInfo) =
        (entitlementInfo.expirationDate != null &&
                System.currentTimeMillis() > (entitlementInfo.expirationDate?.time ?: 0))

    private fun getEffectiveExpiration(entitlementInfo: EntitlementInfo) =
        try {
            // A missing expiration date becomes 0. Since now is past 0, it gets padded only to 30
            // days (or 10 minutes) after the epoch, which is still in the past, so the
            // account-hold check fails.
            var expirationDateFromGooglePlay = entitlementInfo.expirationDate?.time ?: 0
            val now = System.currentTimeMillis()
            if (now > expirationDateFromGooglePlay) {
                // Padding is added only once the expiration has passed. For example, expired an
                // hour ago in production gives an effective expiration 30 days minus one hour from
                // now.
                val gracePeriod = if (entitlementInfo.isSandbox) {
                    // Shorter grace period of 10 minutes in sandbox
                    TimeUnit.MINUTES.toMillis(10)
                } else {
                    // Add grace period of 30 days
                    TimeUnit.DAYS.toMillis(30)
                }
                expirationDateFromGooglePlay += gracePeriod
            }
            expirationDateFromGooglePlay
        } catch (e: Exception) {
            // Any exception gives 0, which always makes isOnAccountHold false.
            0
        }


    /**
     * Notifies added listeners with the current subscription state.
     */
    private fun notifyStateListeners(customerInfo: CustomerInfo) {

        // Returns at once when the listener set is null.
        for (listener in stateListeners ?: return) {
            if (entitlementName.isEmpty()) {
                entitlementName = "Premium"
            }
            // The order here differs from updateEntitlementState: hold, grace, subscribed, paused,
            // then canceled. So a canceled but active NORMAL entitlement matches isSubscribed
            // first and calls onPurchaseStarted. Every path, including a missing entitlement, ends
            // with onPurchaseCancelled.
            customerInfo.entitlements[entitlementName]?.let {
                when {
                    isOnAccountHold(it) -> {
                        listener.onPurchaseSucceeded()
                        listener.onPurchaseCancelled()

                    }
                    isInGracePeriod(it) -> {
                        listener.onDismissed()
                        listener.onPurchaseCancelled()
                    }
                    isSubscribed(it) -> {
                        listener.onPurchaseStarted()
                        listener.onPurchaseCancelled()
                    }
                    isPaused(it) -> {
                        listener.onEntitlementUpdated(it)
                        listener.onPurchaseCancelled()
                    }
                    isCanceled(it) -> {
                        listener.onRestoreStarted()
                        listener.onPurchaseCancelled()
                    }
                    else -> {
                        listener.onPurchaseCancelled()

                    }
                }
            } ?: listener.onPurchaseCancelled()
        }
    }
}
