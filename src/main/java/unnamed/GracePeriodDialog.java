/*
 * Builds the grace-period alert with a title, a message and two buttons; the positive button calls
 * PurchaseManager.INSTANCE.hasPremiumAccess with false.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.subscription.PurchaseManager;
import mobi.evnetor.gamingvpn.R;

/**
 * Shown while the subscription is in its grace period: "Fix payment" opens the
 * store's subscription management (PurchaseManager's link).
 */
public class GracePeriodDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext is read again inside the click lambda, so the click works only while the
        // fragment is still attached; the "later" button has no listener and just closes the
        // dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.main_grace_title)
                .setMessage(R.string.main_grace_message)
                .setPositiveButton(R.string.main_grace_fix, (dialog, which) ->
                        PurchaseManager.INSTANCE.hasPremiumAccess(requireContext(), false))
                .setNegativeButton(R.string.main_grace_later, null)
                .create();
    }
}
