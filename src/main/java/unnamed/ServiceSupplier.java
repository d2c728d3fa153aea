/*
 * Supplier whose kind, fixed at construction, picks one of two static calls on the stored target.
 * Kind 0 casts it to the cache repository; any other kind casts it to the services registry.
 */
package unnamed;

import com.unity3d.ads.core.data.repository.AndroidCacheRepository;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ServiceSupplier implements Supplier {
    public final int kind;
    public final Object target;

    public ServiceSupplier(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                // A target of the wrong type for its kind fails with ClassCastException when
                // invoked.
                return AndroidCacheRepository.b((AndroidCacheRepository) obj);
            default:
                return ServiceProvider.i2((ServicesRegistry) obj);
        }
    }
}
