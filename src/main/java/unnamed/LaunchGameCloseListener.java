/*
 * Turns a tap on the close icon into the host activity's back handling, so closing does whatever
 * that activity does on back.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import mobi.evnetor.gamingvpn.ui.connecting.LaunchGameFragment;

/**
 * Close icon of LaunchGameFragment: leaves the screen the way the back key does.
 */
public final class LaunchGameCloseListener implements View.OnClickListener {
    public final LaunchGameFragment fragment;
    public final int kind;

    public LaunchGameCloseListener(LaunchGameFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        // Skipped when the fragment is detached and has no activity.
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
