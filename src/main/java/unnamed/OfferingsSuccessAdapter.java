/*
 * Function1 that passes the received Offerings unchanged to the wrapped callback and returns its
 * Unit, adding no handling of its own.
 */
package unnamed;

import com.revenuecat.purchases.Offerings;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes the received offerings on to the wrapped callback.
 */
public final class OfferingsSuccessAdapter implements Function1<Offerings, Unit> {
    public final Function1<Offerings, Unit> callback;

    public OfferingsSuccessAdapter(Function1<Offerings, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public Unit invoke(Offerings offerings) {
        return callback.invoke(offerings);
    }
}
