/*
 * Runnable whose type code picks the action on its untyped target: 0 runs a DeferredTask, 1 passes
 * a Function to a static method of the billing wrapper, and any other value passes the target to a
 * library routine.
 */
package unnamed;

import com.revenuecat.purchases.google.BillingWrapper;

public final class TargetRunnable implements Runnable {
    public final int type;
    public final Object target;

    public TargetRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                ((DeferredTask) this.target).execute();
                return;
            case 1:
                BillingWrapper.b((Function) this.target);
                return;
            default:
                com.applovin.impl.f2.J((com.applovin.impl.f2) this.target);
                return;
        }
    }
}
