package unnamed;

import com.revenuecat.purchases.PurchasesError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Offerings error callback. Built with a handler it passes the error on; built with a kind number
 * (the subscription screen's request) it hands the error to the shared OfferingsErrorHandler.
 */
public final class OfferingsErrorCallback implements Function1<PurchasesError, Unit> {
    public final int kind;
    public final Function1<PurchasesError, Unit> handler;

    public OfferingsErrorCallback(int kind) {
        this.kind = kind;
        this.handler = OfferingsErrorHandler.INSTANCE;
    }

    public OfferingsErrorCallback(Function1<PurchasesError, Unit> handler) {
        this.kind = 0;
        this.handler = handler;
    }

    @Override
    public Unit invoke(PurchasesError error) {
        return handler.invoke(error);
    }
}
