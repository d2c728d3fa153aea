package unnamed;

import com.revenuecat.purchases.PurchasesError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Offerings error of the slides screen: handed to the shared OfferingsErrorHandler.
 */
public final class OfferingsErrorListener implements Function1<PurchasesError, Unit> {
    @Override
    public Unit invoke(PurchasesError error) {
        return OfferingsErrorHandler.INSTANCE.invoke(error);
    }
}
