/*
 * Holds a target and a case number so that one later invoke() call runs the action chosen by that
 * number. Each branch casts the target, so its type must match the case.
 */
package unnamed;

import android.content.Context;

import com.unity3d.services.core.di.ServiceProvider;
import com.unity3d.services.core.di.ServicesRegistry;
import com.unity3d.services.core.di.UnityAdsModule;

public final class ActionThunk implements Invokable {
    public final int caseId;
    public final Object target;

    public ActionThunk(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int caseId = this.caseId;
        Object target = this.target;
        switch (caseId) {
            case 0:
                return ServiceProvider.A1((ServicesRegistry) target);
            case 1:
                return UnityAdsModule.d((Context) target);
            // Every caseId other than 0 and 1 lands here, so the target must be a JobHolder.
            default: {
                // Cancels the held job, if any, and clears the reference.
                JobHolder holder = (JobHolder) target;
                CancellableJob job = (CancellableJob) holder.job;
                if (job != null) {
                    job.cancel(null);
                }
                holder.job = null;
                return VoidResult.INSTANCE;
            }
        }
    }
}
