package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import mobi.evnetor.gamingvpn.R;

/**
 * Shown while the subscription (argument "sku") is in its grace period: "Fix payment" opens that
 * subscription in the store's subscription management.
 */
public class GracePeriodDialog extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        String sku = getArguments() != null ? getArguments().getString("sku") : null;
        String url = "https://play.google.com/store/account/subscriptions";
        if (sku != null) {
            url += "?sku=" + sku + "&package=" + requireContext().getPackageName();
        }
        final String manageUrl = url;
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.main_grace_title)
                .setMessage(R.string.main_grace_message)
                .setPositiveButton(R.string.main_grace_fix, (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(manageUrl))))
                .setNegativeButton(R.string.main_grace_later, null)
                .create();
    }
}
