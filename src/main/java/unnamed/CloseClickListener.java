/*
 * Handles a close tap: built with an activity it finishes the activity, and built with a dialog it
 * dismisses the dialog instead.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;

/**
 * Close button: finishes the screen, or dismisses the dialog (after-boost, permission popup).
 */
public final class CloseClickListener implements View.OnClickListener {
    public final Activity activity;
    public final DialogFragment dialog;
    public final int kind;

    public CloseClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.dialog = null;
        this.kind = kind;
    }

    public CloseClickListener(DialogFragment dialog) {
        this.activity = null;
        this.dialog = dialog;
        this.kind = 0;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null) {
            // Allowing state loss keeps the dismiss from throwing when the tap arrives after the
            // host has saved its state.
            dialog.dismissAllowingStateLoss();
        } else {
            activity.finish();
        }
    }
}
