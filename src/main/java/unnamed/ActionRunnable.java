/*
 * Defers one static call into an ad library until the runnable runs, choosing the call by the kind
 * code given at construction. Kind 0 treats the target as an InMobi object, and any other kind
 * treats it as a Context.
 */
package unnamed;

import android.content.Context;

public final class ActionRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public ActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                com.inmobi.media.e2.d((com.inmobi.media.e2) target);
                return;
            // Every kind other than 0 lands here, so an unknown code still casts the target to
            // Context and throws ClassCastException if it is anything else.
            default:
                com.applovin.impl.i1.c((Context) target);
                return;
        }
    }
}
