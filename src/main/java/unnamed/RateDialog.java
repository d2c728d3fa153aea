package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import mobi.evnetor.gamingvpn.R;

/**
 * Rating prompt shown before a connect. "Rate now" opens the store page and stores "is_rated";
 * either way onComplete (the connect) runs once the dialog closes.
 */
public class RateDialog extends DialogFragment {
    public Runnable onComplete;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.main_rate_title)
                .setMessage(R.string.main_rate_message)
                .setPositiveButton(R.string.main_rate_now, (dialog, which) -> {
                    SharedPrefsProvider.getInstance(requireContext()).prefs.edit().putBoolean("is_rated", true).apply();
                    AppNavigationUtils.openPlayStore(requireContext(), requireContext().getPackageName());
                })
                .setNegativeButton(R.string.main_rate_later, null)
                .create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        Runnable action = onComplete;
        onComplete = null;
        if (action != null) {
            action.run();
        }
    }
}
