/*
 * Supplier whose kind, fixed at construction, picks which of two static calls produces the value:
 * kind 0 the first, any other the second.
 */
package unnamed;

import com.inmobi.media.F5;
import com.unity3d.services.core.di.ServiceProvider;

public final class ProviderSupplier2 implements Supplier {
    public final int kind;

    public ProviderSupplier2(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return F5.b();
            default:
                return ServiceProvider.l0();
        }
    }
}
