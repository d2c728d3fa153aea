/*
 * Supplier that passes invoke() on to one of three static calls on its stored target, chosen by
 * the kind set at construction.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ServiceInvoker implements Supplier {

    public final Object target;

    public final int kind;

    public ServiceInvoker(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 and 1 need a ServicesRegistry target, and any other kind needs an ob target; a
        // mismatched target makes the cast throw ClassCastException.
        switch (this.kind) {
            case 0:
                return ServiceProvider.j1((ServicesRegistry) this.target);
            case 1:
                return ServiceProvider.U1((ServicesRegistry) this.target);
            default:
                return com.inmobi.media.ob.a((com.inmobi.media.ob) this.target);
        }
    }

}
