/*
 * Opens the game whose package the fragment holds when its launch button is tapped, and hands the
 * work to ConnectingActivity when that activity hosts the fragment.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;
import mobi.evnetor.gamingvpn.ui.connecting.LaunchGameFragment;

/**
 * Launch button of LaunchGameFragment: opens the chosen game. On ConnectingActivity this goes
 * through its launch step, which also tells the companion booster.
 */
public final class LaunchGameClickListener implements View.OnClickListener {
    public final LaunchGameFragment fragment;
    public final int kind;

    public LaunchGameClickListener(LaunchGameFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        FragmentActivity activity = fragment.getActivity();
        // A fragment no longer attached to an activity has none, so the tap does nothing.
        if (activity == null) {
            return;
        }
        if (activity instanceof ConnectingActivity) {
            ((ConnectingActivity) activity).launchGameIfInstalled();
            return;
        }
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(fragment.packageName);
        // The package manager returns no intent when the package is not installed or has no
        // launcher entry, and then the tap is ignored.
        if (launchIntent != null) {
            activity.startActivity(launchIntent);
        }
    }
}
