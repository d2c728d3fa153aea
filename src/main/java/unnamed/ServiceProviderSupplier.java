package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ServiceProviderSupplier implements Function0 {
    public final int selector;
    public final ServicesRegistry registry;

    public ServiceProviderSupplier(ServicesRegistry registry, int selector) {
        this.selector = selector;

        this.registry = registry;
    }

    @Override
    public final Object invoke() {
        ServicesRegistry registry = this.registry;
        // Selector 0 uses f2; any other value uses L2. The stored registry is passed on every
        // call.
        switch (selector) {
            case 0 -> {
                return ServiceProvider.f2(registry);
            }
            default -> {
                return ServiceProvider.L2(registry);
            }
        }
    }
}
