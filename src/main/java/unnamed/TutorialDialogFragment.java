/*
 * Dialog fragment that inflates the permission tutorial layout and picks its message from the
 * EXTRA_SCREEN string in its arguments. Its got-it button closes both the dialog and the activity
 * hosting it.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.animation.PermissionTutorialActivity;

/**
 * Tutorial dialog over the settings page: tells how to grant the permission named by the
 * PERM_TYPE argument (overlay or usage access). "Got it" closes it and its host screen.
 */
public final class TutorialDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_permission_tutorial, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no argument bundle, or no string under that key, permType is null, and then the
        // usage-access message is shown.
        String permType = getArguments() != null ? getArguments().getString(PermissionTutorialActivity.EXTRA_SCREEN) : null;
        TextView message = view.findViewById(R.id.tutorialMessageTextView);
        // Only an exact match with OVERLAY selects the overlay text; any other value, null
        // included, falls to the usage-access text.
        message.setText(PermissionTutorialActivity.OVERLAY.equals(permType)
                ? R.string.tutorial_overlay_message : R.string.tutorial_usage_access_message);
        view.findViewById(R.id.tutorialGotItButton).setOnClickListener(v -> {
            // dismissAllowingStateLoss still dismisses after the host's state has been saved,
            // where a plain dismiss could throw. The null check skips finish once the fragment is
            // detached.
            dismissAllowingStateLoss();
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
    }
}
