/*
 * Runnable that picks one of two static calls by an int kind fixed at construction, passing the
 * stored target cast to the type that call needs.
 */
package unnamed;

import com.revenuecat.purchases.amazon.AmazonBilling;
import com.revenuecat.purchases.common.Dispatcher;

public final class BillingTaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public BillingTaskRunnable(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        // Kind 0 casts the target to the billing class and any other kind casts it to Throwable,
        // so a mismatched target fails with ClassCastException.
        switch (i) {
            case 0:
                AmazonBilling.a((AmazonBilling) obj);
                return;
            default:
                Dispatcher.b((Throwable) obj);
                return;
        }
    }
}
