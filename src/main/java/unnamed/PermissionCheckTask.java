package unnamed;

import android.content.Context;

/**
 * One check of the stored permission states against the live permissions, usage stats first,
 * then overlay. It is not a button click; forceCheck also resolves states waiting for a click.
 */
public class PermissionCheckTask implements Runnable {

    private final Context context;
    private final boolean forceCheck;

    public PermissionCheckTask(Context context, boolean forceCheck) {
        this.context = context;
        this.forceCheck = forceCheck;
    }

    @Override
    public void run() {
        PermissionStateTracker.UsageStatsState.trackEvent(context, false, forceCheck);
        PermissionStateTracker.OverlayState.trackEvent(context, false, forceCheck);
    }
}
