/*
 * Click handler for a warning dialog. It logs one of two analytics events depending on whether the
 * app with packageName is installed, then opens that package's store page if the dialog is still
 * added. It dismisses the dialog in every case.
 */
package unnamed;

import android.view.View;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.main.afterboost.VpnWarningDialog;

public final class WarningDialogClickListener implements View.OnClickListener {
    public final VpnWarningDialog fragment;

    public WarningDialogClickListener(VpnWarningDialog vpnWarningDialog) {
        this.fragment = vpnWarningDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        String packageName = "com.example.companionapp";
        VpnWarningDialog vpnWarningDialog = this.fragment;
        if (AppNavigationUtils.isAppInstalled(vpnWarningDialog.getContext(), packageName)) {
            Analytics.newEventBuilder(vpnWarningDialog.getActivity(), "Warning_use_click").log();
        } else {
            Analytics.newEventBuilder(vpnWarningDialog.getActivity(), "Warning_download_click").log();
        }
        // isAdded guards against a detached fragment, whose getActivity would return null.
        if (vpnWarningDialog.isAdded()) {
            AppNavigationUtils.openPlayStore(vpnWarningDialog.getActivity(), packageName);
        }
        vpnWarningDialog.dismiss();
    }


}
