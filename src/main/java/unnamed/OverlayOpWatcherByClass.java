package unnamed;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;

/**
 * OverlayOpWatcher that brings the given screen back to the front when the overlay mode changes.
 */
public final class OverlayOpWatcherByClass extends OverlayOpWatcher {

    public OverlayOpWatcherByClass(final Activity activity, AppOpsManager appOpsManager, int initialMode, final Class<?> targetClass) {
        super(activity, appOpsManager, initialMode,
                () -> activity.startActivity(new Intent(activity, targetClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }
}
