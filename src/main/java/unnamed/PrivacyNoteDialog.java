package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;

/**
 * Privacy note for free users: agreeing stores "privacy_note_agreed"; the premium button opens the
 * subscription screen, and the note comes back next time until it is agreed to.
 */
public class PrivacyNoteDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.main_privacy_title)
                .setMessage(R.string.main_privacy_message)
                .setPositiveButton(R.string.main_privacy_agree, (dialog, which) ->
                        SharedPrefsProvider.getInstance(requireContext()).prefs.edit()
                                .putBoolean("privacy_note_agreed", true).apply())
                .setNeutralButton(R.string.main_go_premium, (dialog, which) ->
                        startActivity(new Intent(requireContext(), SubscriptionActivity.class)
                                .putExtra("redirectSubscription", "redirectPrivacyNote")))
                .create();
    }
}
