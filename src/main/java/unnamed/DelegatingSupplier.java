/*
 * Supplier that picks a static call by type: 0 goes to Fj.i, 1 to HandleInvocationsFromAdViewer.i,
 * and any other value to ServiceProvider.E0.
 */
package unnamed;

import com.inmobi.media.Fj;
import com.unity3d.ads.core.domain.HandleInvocationsFromAdViewer;
import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class DelegatingSupplier implements Supplier {

    public final int type;
    public final Object target;

    public DelegatingSupplier(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public Object invoke() {
        // target must be of the class cast for its type, or the cast throws ClassCastException.
        switch (type) {
            case 0:
                return Fj.i((Fj) target);
            case 1:
                return HandleInvocationsFromAdViewer.i((HandleInvocationsFromAdViewer) target);
            default:
                return ServiceProvider.E0((ServicesRegistry) target);
        }
    }
}
