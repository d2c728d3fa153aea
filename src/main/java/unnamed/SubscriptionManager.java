package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import app.subscription.PurchaseListener;
import app.subscription.PurchaseManager;

/**
 * The Java callers' view of app.subscription.PurchaseManager, which holds the one subscription
 * state of the process. Customer info received here goes to PurchaseManager; the fields below are
 * copied from it whenever its state changes. This listener is added when the class loads (from
 * App.onCreate, before any screen), so the fields are current when the screens' hooks run.
 */
public final class SubscriptionManager implements ReceiveCustomerInfoCallback, PurchaseListener {
    public static final SubscriptionManager INSTANCE = new SubscriptionManager();

    /**
     * The entitlement App names at start; PurchaseManager reads the same one ("Premium").
     */
    public static String entitlementId;
    public static String productId;
    public static String sku;
    public static SubscriptionState state = SubscriptionState.UNKNOWN;
    public static SubscriptionState status = SubscriptionState.UNKNOWN;
    public static boolean isPremium = false;
    public static boolean isSubscribed = false;
    public static boolean purchasePending = false;

    static {
        PurchaseManager.INSTANCE.addStateListener(INSTANCE);
        sync();
    }

    private SubscriptionManager() {
    }

    @Override
    public void onReceived(@NonNull CustomerInfo customerInfo) {
        PurchaseManager.INSTANCE.onReceived(customerInfo);
    }

    @Override
    public void onError(@NonNull PurchasesError error) {
        // The last known state is kept.
        PurchaseManager.INSTANCE.onError(error);
    }

    /**
     * Copies the state PurchaseManager holds into the fields.
     */
    public static synchronized void sync() {
        PurchaseManager manager = PurchaseManager.INSTANCE;
        SubscriptionState newState = SubscriptionState.valueOf(manager.getSubscriptionState().name());
        String product = manager.getActiveProductId();
        productId = product.isEmpty() ? null : product;
        sku = productId;
        isPremium = manager.getEntitled();
        isSubscribed = newState == SubscriptionState.SUBSCRIBED || newState == SubscriptionState.FREE_TRIAL
                || newState == SubscriptionState.CANCELED;
        state = newState;
        status = newState;
    }

    /**
     * Opens the store's subscription management page (PurchaseManager's link).
     */
    public static void openManageSubscription(Activity activity) {
        PurchaseManager.INSTANCE.hasPremiumAccess(activity, false);
    }

    // PurchaseListener: every state callback of PurchaseManager means its state was refreshed.

    @Override
    public void onPurchaseCancelled() {
        sync();
    }

    @Override
    public void onRestoreStarted() {
        sync();
    }

    @Override
    public void onEntitlementUpdated(@NonNull EntitlementInfo entitlementInfo) {
        sync();
    }

    @Override
    public void onDismissed() {
        sync();
    }

    @Override
    public void onPurchaseStarted() {
        sync();
    }

    @Override
    public void onPurchaseError(@NonNull PurchasesError error) {
    }

    @Override
    public void onPurchaseSucceeded() {
        sync();
    }
}
