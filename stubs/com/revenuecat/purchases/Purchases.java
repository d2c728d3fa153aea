// Stand-in for RevenueCat's Purchases SDK: configure/sharedInstance, customer info, offerings and purchase; no store here, so it answers "unpaid".
package com.revenuecat.purchases;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;
import com.revenuecat.purchases.models.Price;
import com.revenuecat.purchases.models.StoreProduct;
import com.revenuecat.purchases.models.StoreTransaction;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Results arrive later on the main thread, as with the real SDK. The customer has no entitlements,
 * the offerings list the app's products and a purchase ends in a store error. Only a test's own
 * call to setStoreCustomerInfoForTest makes the store report a paid customer.
 * The static fields sharedInstance and logLevel give Kotlin callers the SDK's property forms.
 */
public final class Purchases {
    private static final String TAG = "Purchases";

    public static final Companion Companion = new Companion();
    public static volatile Purchases sharedInstance;
    public static volatile LogLevel logLevel = LogLevel.INFO;

    /** What the store reports for this customer; null means no purchases (the default). */
    private static volatile CustomerInfo storeCustomerInfo;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Purchases() {
    }

    public static Purchases getSharedInstance() {
        Purchases instance = sharedInstance;
        if (instance == null) {
            throw new kotlin.UninitializedPropertyAccessException("There is no singleton instance. Make sure you configure Purchases before trying to get the default instance.");
        }
        return instance;
    }

    public static boolean isConfigured() {
        return sharedInstance != null;
    }

    public static Purchases configure(PurchasesConfiguration configuration) {
        Purchases purchases = new Purchases();
        sharedInstance = purchases;
        log("configured");
        return purchases;
    }

    /** For tests only: the customer info the store reports (and a purchase completes with); null restores "unpaid". */
    public static void setStoreCustomerInfoForTest(CustomerInfo customerInfo) {
        storeCustomerInfo = customerInfo;
    }

    public void getCustomerInfo(CacheFetchPolicy fetchPolicy, ReceiveCustomerInfoCallback callback) {
        log("getCustomerInfo " + fetchPolicy);
        mainHandler.post(() -> callback.onReceived(currentCustomerInfo()));
    }

    public void getOfferings(ReceiveOfferingsCallback callback) {
        log("getOfferings");
        mainHandler.post(() -> callback.onReceived(storeOfferings()));
    }

    public void purchase(PurchaseParams purchaseParams, PurchaseCallback callback) {
        String productId = purchaseParams.getPackage().getProduct().getId();
        log("purchase " + productId);
        mainHandler.post(() -> {
            CustomerInfo paid = storeCustomerInfo;
            if (paid != null) {
                callback.onCompleted(new StoreTransaction("test-order-" + productId,
                        Collections.singletonList(productId)), paid);
            } else {
                callback.onError(new PurchasesError(PurchasesErrorCode.StoreProblemError,
                        "Billing is not available on this device."), false);
            }
        });
    }

    private static CustomerInfo currentCustomerInfo() {
        CustomerInfo paid = storeCustomerInfo;
        return paid != null ? paid : new CustomerInfo(new EntitlementInfos(Collections.emptyMap()), new Date());
    }

    private static Offerings storeOfferings() {
        String id = "default";
        List<Package> packages = Arrays.asList(
                new Package("short_sku", new StoreProduct("short_sku", new Price("$9.99")), id),
                new Package("long_sku", new StoreProduct("long_sku", new Price("$29.99")), id),
                new Package("trial_sku", new StoreProduct("trial_sku", new Price("$4.99")), id));
        Offering offering = new Offering(id, packages);
        return new Offerings(offering, Collections.singletonMap(id, offering));
    }

    private static void log(String message) {
        if (logLevel.ordinal() <= LogLevel.DEBUG.ordinal()) {
            Log.d(TAG, message);
        }
    }

    /** The SDK's companion object as Java callers see it (Purchases.Companion.getSharedInstance()). */
    public static final class Companion {
        private Companion() {
        }

        public Purchases getSharedInstance() {
            return Purchases.getSharedInstance();
        }

        public Purchases configure(PurchasesConfiguration configuration) {
            return Purchases.configure(configuration);
        }

        public void setLogLevel(LogLevel level) {
            logLevel = level;
        }
    }
}
