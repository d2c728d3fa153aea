/*
 * Stateless singleton used as a shared offerings error callback: each call writes one error-level
 * log line under the RevenueCatPurchaseMgr tag with the error's string form and returns Unit.
 */
package unnamed;

import android.util.Log;

import com.revenuecat.purchases.PurchasesError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Shared handler for a failed offerings request: the error is logged.
 */
public final class OfferingsErrorHandler implements Function1<PurchasesError, Unit> {
    public static final OfferingsErrorHandler INSTANCE = new OfferingsErrorHandler();

    private OfferingsErrorHandler() {
    }

    @Override
    public Unit invoke(PurchasesError error) {
        Log.e("RevenueCatPurchaseMgr", "Error when getting the premium offerings: " + error);
        return Unit.INSTANCE;
    }
}
