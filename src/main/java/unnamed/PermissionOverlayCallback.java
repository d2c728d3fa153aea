package unnamed;

import android.app.Activity;
import android.content.Intent;

/**
 * Overlay permission granted while the settings page is open: brings the popup's screen back to
 * the front, where the popup re-checks the permissions on resume.
 */
public final class PermissionOverlayCallback implements Runnable {
    public final PermissionPopupFragment fragment;
    public final int kind;

    public PermissionOverlayCallback(PermissionPopupFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.startActivity(new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
}
