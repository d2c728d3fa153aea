package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * OverlayPermissionPoller that brings the given screen back to the front once overlays are
 * allowed.
 */
public final class OverlayPermissionPollerByClass extends OverlayPermissionPoller {

    public OverlayPermissionPollerByClass(final Activity activity, final Class<?> targetClass) {
        super(activity, () -> activity.startActivity(new Intent(activity, targetClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
    }
}
