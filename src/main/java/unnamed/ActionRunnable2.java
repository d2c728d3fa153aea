/*
 * Wraps a target object and an integer action code in a Runnable so that one class can defer three
 * different static calls. run() casts the target to the type its code expects and hands it to the
 * matching static method.
 */
package unnamed;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.ironsource.P2;
import com.vungle.ads.internal.AnalyticsClient;

public final class ActionRunnable2 implements Runnable {

    public final int actionId;
    public final Object target;

    public ActionRunnable2(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void run() {
        int actionId = this.actionId;
        Object target = this.target;
        // Code 0 runs the analytics-client call and code 1 the ad-view call. Every other code,
        // including negatives, falls to the P2 call. A target of the wrong type for its code fails
        // with ClassCastException.
        switch (actionId) {
            case 0: {
                AnalyticsClient.a((com.vungle.ads.internal.executor.j) target);
                break;
            }
            case 1: {
                MaxAdViewImpl.o((MaxAdViewImpl) target);
                break;
            }
            default: {
                P2.e((P2) target);
                break;
            }
        }
    }
}
