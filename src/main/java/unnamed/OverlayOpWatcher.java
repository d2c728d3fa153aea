package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;

import mobi.evnetor.gamingvpn.utils.PermissionHelper;

/**
 * Watches the overlay app-op of this package after its settings page opened; once its mode
 * changes from the one read before, or the activity is destroyed, watching stops. A change runs
 * the callback.
 */
public class OverlayOpWatcher implements AppOpsManager.OnOpChangedListener {
    public final Activity activity;
    public final AppOpsManager appOpsManager;
    public final int initialMode;
    public final Runnable callback;

    public OverlayOpWatcher(Activity activity, AppOpsManager appOpsManager, int initialMode, Runnable callback) {
        this.activity = activity;
        this.appOpsManager = appOpsManager;
        this.initialMode = initialMode;
        this.callback = callback;
        PermissionHelper.stopWatchingOnDestroy(activity, appOpsManager, this);
    }

    @Override
    public void onOpChanged(String op, String packageName) {
        if (!activity.getPackageName().equals(packageName)) {
            return;
        }
        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), packageName);
        if (mode != initialMode) {
            appOpsManager.stopWatchingMode(this);
            activity.runOnUiThread(callback);
        }
    }
}
