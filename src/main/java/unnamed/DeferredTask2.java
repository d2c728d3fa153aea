/*
 * Runs one of three deferred calls on payload, chosen by kind, which is fixed at construction.
 */
package unnamed;

import com.inmobi.media.Fj;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class DeferredTask2 implements Invokable {

    @Override
    public final Object invoke() {
        // Any kind other than 0 or 1, including negatives, falls to the default branch, which
        // casts payload to the companion c type. A payload of another type throws
        // ClassCastException there.
        switch (kind) {
            case 0: return invokeCase0();
            case 1: return invokeCase1();
            default: return invokeDefault();
        }
    }
    public DeferredTask2(Object payload, int kind) { this.kind = kind; this.payload = payload; }
    public final int kind;
    public final Object payload;

    private Object invokeCase0() {
        return Fj.n((Fj)payload);
    }
    private Object invokeCase1() {
        return ServiceProvider.b1((ServicesRegistry)payload);
    }
    /**
     * Calls a on field j with field i, then k with a fixed constant. It always returns
     * Unit.INSTANCE, since neither call's result is used.
     */
    private Object invokeDefault() {
        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c target =
            (com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.c)payload;
        target.j.a(target.i);
        target.k(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion.a.a_2.a);
        return Unit.INSTANCE;
    }
}
