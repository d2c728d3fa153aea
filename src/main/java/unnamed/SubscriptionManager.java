package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

/**
 * Holds the RevenueCat subscription state of the entitlement named by entitlementId. The state is
 * refreshed each time customer info arrives; until then the user counts as not premium.
 */
public final class SubscriptionManager implements ReceiveCustomerInfoCallback {
    public static final SubscriptionManager INSTANCE = new SubscriptionManager();

    public static String entitlementId;
    public static String productId;
    public static String sku;
    public static SubscriptionState state = SubscriptionState.UNKNOWN;
    public static SubscriptionState status = SubscriptionState.UNKNOWN;
    public static boolean isPremium = false;
    public static boolean isSubscribed = false;
    public static boolean purchasePending = false;

    private SubscriptionManager() {
    }

    @Override
    public void onReceived(CustomerInfo customerInfo) {
        update(customerInfo);
    }

    @Override
    public void onError(PurchasesError error) {
        // The last known state is kept.
    }

    public static synchronized void update(CustomerInfo customerInfo) {
        EntitlementInfo entitlement = customerInfo == null || entitlementId == null ? null
                : customerInfo.getEntitlements().get(entitlementId);
        SubscriptionState newState;
        if (entitlement == null) {
            newState = SubscriptionState.UNKNOWN;
        } else if (entitlement.isActive()) {
            if (entitlement.getBillingIssueDetectedAt() != null) {
                newState = SubscriptionState.GRACE_PERIOD;
            } else if (entitlement.getPeriodType() == PeriodType.TRIAL) {
                newState = SubscriptionState.FREE_TRIAL;
            } else if (!entitlement.getWillRenew()) {
                newState = SubscriptionState.CANCELED;
            } else {
                newState = SubscriptionState.SUBSCRIBED;
            }
        } else if (entitlement.getBillingIssueDetectedAt() != null) {
            newState = SubscriptionState.ACCOUNT_HOLD;
        } else {
            newState = SubscriptionState.EXPIRED;
        }

        if (entitlement != null) {
            productId = entitlement.getProductIdentifier();
            sku = entitlement.getProductIdentifier();
        }
        isPremium = entitlement != null && entitlement.isActive();
        isSubscribed = newState == SubscriptionState.SUBSCRIBED || newState == SubscriptionState.FREE_TRIAL
                || newState == SubscriptionState.CANCELED;
        state = newState;
        status = newState;
    }

    /**
     * Opens the Play Store subscription management page for the current product.
     */
    public static void openManageSubscription(Activity activity) {
        String url = "https://play.google.com/store/account/subscriptions?package=" + activity.getPackageName()
                + (sku != null ? "&sku=" + sku : "");
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
