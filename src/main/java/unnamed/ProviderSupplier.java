/*
 * Supplies a value from one of three static calls, chosen by the kind code and the target given at
 * construction. Kinds 0 and 1 read from a Unity services registry, and any other kind builds a
 * result from a Throwable.
 */
package unnamed;

import com.unity3d.ads.core.domain.adquality.AndroidInitializeAdQuality;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ProviderSupplier implements Supplier {
    public final int kind;
    public final Object target;

    public ProviderSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return ServiceProvider.q0((ServicesRegistry) target);
            case 1:
                return ServiceProvider.W2((ServicesRegistry) target);
            // Every code other than 0 and 1 lands here, so the target must then be a Throwable or
            // the cast fails.
            default:
                return AndroidInitializeAdQuality.a((Throwable) target);
        }
    }
}
