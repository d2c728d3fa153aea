/*
 * Used as the success callback of an offerings request, it does its work in one invoke. The first
 * available package in the current offering whose identifier equals packageId is bought through
 * the shared Purchases instance. If there is no current offering or no matching package, it only
 * logs and returns, and none of the three callbacks runs. A failure is logged and then goes to
 * onFailed. A success updates PurchaseManager first, then calls onPurchased and then onDone.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.ListenerConversionsCommonKt;
import com.revenuecat.purchases.Offering;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.models.StoreTransaction;

import app.subscription.PurchaseManager;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Receives the offerings, picks the package with the chosen identifier from the current offering
 * and starts its purchase. The store's answer goes to the success or failure callback; after a
 * purchase the customer info also updates the shared subscription state (PurchaseManager, which
 * tells SubscriptionManager and the open screens).
 */
public final class OfferingsHandler implements Function1<Offerings, Unit> {
    public final Activity activity;
    public final String packageId;
    public final Function2<StoreTransaction, CustomerInfo, Unit> onPurchased;
    public final Function0<Unit> onDone;
    public final Function2<PurchasesError, Boolean, Unit> onFailed;

    public OfferingsHandler(Activity activity, String packageId,
                            Function2<StoreTransaction, CustomerInfo, Unit> onPurchased,
                            Function0<Unit> onDone,
                            Function2<PurchasesError, Boolean, Unit> onFailed) {
        this.activity = activity;
        this.packageId = packageId;
        this.onPurchased = onPurchased;
        this.onDone = onDone;
        this.onFailed = onFailed;
    }

    @Override
    public Unit invoke(Offerings offerings) {
        // getCurrent is null when no offering is marked current; nothing is bought then.
        Offering current = offerings.getCurrent();
        if (current == null) {
            Log.e("OfferingsHandler", "No current offering");
            return Unit.INSTANCE;
        }
        Package purchasePackage = null;
        // Linear search by exact, case-sensitive identifier; the break keeps the first match.
        for (Package aPackage : current.getAvailablePackages()) {
            if (aPackage.getIdentifier().equals(packageId)) {
                purchasePackage = aPackage;
                break;
            }
        }
        if (purchasePackage == null) {
            Log.e("OfferingsHandler", "No package " + packageId + " in the current offering");
            return Unit.INSTANCE;
        }
        PurchaseParams params = new PurchaseParams.Builder(activity, purchasePackage).build();
        // The first lambda handles errors and the second handles success; userCancelled is passed
        // through so onFailed can tell a cancel from a real failure.
        ListenerConversionsCommonKt.purchaseWith(Purchases.getSharedInstance(), params,
                (error, userCancelled) -> {
                    Log.e("OfferingsHandler", "Error when purchasing package: " + error);
                    return onFailed.invoke(error, userCancelled);
                },
                (transaction, customerInfo) -> {
                    // The shared state is updated before the caller's callbacks, so anything they
                    // read from PurchaseManager already reflects this customer info; onDone's Unit
                    // becomes the lambda's result.
                    PurchaseManager.INSTANCE.onReceived(customerInfo);
                    onPurchased.invoke(transaction, customerInfo);
                    return onDone.invoke();
                });
        return Unit.INSTANCE;
    }
}
