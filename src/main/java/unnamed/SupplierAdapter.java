/*
 * A Supplier whose invoke dispatches on an index fixed at construction. Index 0 returns E3.b().
 * Index 1 runs StaticAdActivity.f if it is set and returns Unit.INSTANCE. Any other index returns
 * nk.a().
 */
package unnamed;

import com.inmobi.media.E3;
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.StaticAdActivity;

public final class SupplierAdapter implements Supplier {
    public final int index;

    public SupplierAdapter(int n) {
        this.index = n;
    }
    @Override
    public final Object invoke() {
        switch (this.index) {
            case 0:
                return E3.b();
            case 1:
                // The static field is read once into a local, so the null check and the call see
                // the same supplier; when it is null, case 1 does nothing.
                Supplier<Unit> supplier = StaticAdActivity.f;
                if (supplier != null) {
                    supplier.invoke();
                }
                return Unit.INSTANCE;
            default:
                return com.inmobi.media.nk.a();
        }
    }
}
