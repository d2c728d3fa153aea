/*
 * Holds a target and a case number so a later invoke() returns one of two values. Case 0 gets a
 * value from a services registry through ServiceProvider, and any other number reads a nested
 * field of the target.
 */
package unnamed;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;

public final class ValueThunk implements Invokable {
    public final int caseId;
    public final Object target;

    public ValueThunk(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int caseId = this.caseId;
        Object target = this.target;
        switch (caseId) {
            case 0:
                return ServiceProvider.F((ServicesRegistry) target);
            default:
                return ((com.moloco.sdk.internal.publisher.l1) target).h.c;
        }
    }
}
