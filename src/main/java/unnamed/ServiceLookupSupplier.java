/*
 * Picks one of three actions by type and casts target to suit it. Type 0 looks up a service from a
 * registry. Type 1 fetches the power manager from the context in target's a field. Any other type
 * calls b on target and returns ns6.a.
 */
package unnamed;

import android.os.PowerManager;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

import java.util.Objects;

public final class ServiceLookupSupplier implements Supplier {
    public final int type;
    public final Object target;

    public ServiceLookupSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return ServiceProvider.r((ServicesRegistry) target);
            case 1:
                Object systemService = ((com.moloco.sdk.acm.services.d) target).a.getSystemService("power");
                // getSystemService may return null; this turns that into an immediate exception
                // instead of a later failed use.
                Objects.requireNonNull(systemService);
                return (PowerManager) systemService;
            default:
                ((com.moloco.sdk.internal.publisher.m1) target).b();
                return ns6.a;
        }
    }
}
