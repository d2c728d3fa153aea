/*
 * Wraps a Kotlin error callback in a Function1 object that forwards each error unchanged.
 */
package unnamed;

import com.revenuecat.purchases.PurchasesError;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Passes an offerings error on to the wrapped callback.
 */
public final class ErrorCallbackAdapter implements Function1<PurchasesError, Unit> {
    public final Function1<PurchasesError, Unit> callback;

    public ErrorCallbackAdapter(Function1<PurchasesError, Unit> callback) {
        this.callback = callback;
    }

    @Override
    public Unit invoke(PurchasesError error) {
        // The wrapped callback's result is returned as is.
        return callback.invoke(error);
    }
}
