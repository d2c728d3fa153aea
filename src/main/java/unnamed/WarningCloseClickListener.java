/*
 * Close button handler for VpnWarningDialog: it logs Warning_close_click, then dismisses the
 * dialog.
 */
package unnamed;

import android.view.View;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.main.afterboost.VpnWarningDialog;

/**
 * Close button of the VPN warning dialog.
 */
public final class WarningCloseClickListener implements View.OnClickListener {
    public final VpnWarningDialog dialog;

    public WarningCloseClickListener(VpnWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The event is logged first, using the dialog's host activity as context, and only then is
        // the dialog dismissed.
        Analytics.newEventBuilder(dialog.getActivity(), "Warning_close_click").log();
        dialog.dismiss();
    }
}
