/*
 * Returns a value picked by the type given to the constructor. Type 0 returns
 * ServiceProvider.q1(), and any other type builds a new com.moloco.sdk.internal.services.u from
 * androidx.lifecycle.k.i.f and e.b.getValue().
 */
package unnamed;

import com.moloco.sdk.internal.services.SingleObserverBackgroundThenForegroundAnalyticsListener;
import com.unity3d.services.core.di.ServiceProvider;

public final class ServiceFactory implements ValueProvider {
    public final int type;

    public ServiceFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        switch (type) {
            case 0:
                return ServiceProvider.q1();
            default:
                return new com.moloco.sdk.internal.services.u(androidx.lifecycle.k.i.f,
                        (SingleObserverBackgroundThenForegroundAnalyticsListener) com.moloco.sdk.service_locator.e.b.getValue());
        }
    }
}
