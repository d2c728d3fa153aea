/*
 * Holds three untyped references and a kind code. run casts the references to the types that one
 * of two static calls needs and makes that call, so whoever builds it must pass arguments matching
 * the kind.
 */
package unnamed;

import com.applovin.sdk.AppLovinPostbackListener;

import java.util.List;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object responses;
    public final Object listener;

    /**
     * Argument order differs from field order: kind comes last here.
     */
    public DispatchRunnable(Object owner, Object responses, Object listener, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.responses = responses;
        this.listener = listener;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object listener = this.listener;
        Object responses = this.responses;
        Object owner = this.owner;
        // Kind 0 calls g1 with a List of responses and a ResponseListener. Every other kind, not
        // only 1, calls q8 with a postback listener.
        switch (kind) {
            case 0:
                com.applovin.impl.g1.a((com.applovin.impl.g1) owner, (List) responses, (ResponseListener) listener);
                return;
            default:
                com.applovin.impl.q8.d((com.applovin.impl.q8) owner, (com.applovin.impl.sdk.network.e) responses, (AppLovinPostbackListener) listener);
                return;
        }
    }
}
