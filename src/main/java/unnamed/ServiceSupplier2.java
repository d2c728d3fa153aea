/*
 * Supplies one of two services by index: 0 calls ServiceProvider.W on source as a
 * ServicesRegistry, any other index calls km.h on source as a km, so a source of the wrong type
 * throws ClassCastException.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ServiceSupplier2 implements Supplier {
    public final int index;
    public final Object source;

    public ServiceSupplier2(Object scope, int n) {
        this.index = n;
        this.source = scope;
    }

    @Override
    public final Object invoke() {
        int localIndex = this.index;

        Object localSource = this.source;
        switch (localIndex) {
            case 0: {
                return ServiceProvider.W((ServicesRegistry) localSource);
            }
            default: {
                return com.inmobi.media.km.h((com.inmobi.media.km) localSource);
            }
        }
    }
}
