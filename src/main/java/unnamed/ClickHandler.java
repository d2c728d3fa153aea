/*
 * Click listener that picks its action from actionType and casts target to match. With 0, target
 * is an AfterBoostAdapter: a non-cancelable warning dialog is given the adapter's connectionState,
 * added through the adapter's fragment manager, and an analytics event is logged. Any other value
 * hands target and the clicked view to com.applovin.impl.r.a.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.syvano.analytics.Analytics;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;
import mobi.evnetor.gamingvpn.ui.main.afterboost.VpnWarningDialog;

public final class ClickHandler implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    /**
     * target must be of the type that the chosen actionType casts it to, or onClick fails with a
     * ClassCastException.
     */
    public ClickHandler(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        int actionType = this.actionType;
        Object target = this.target;
        switch (actionType) {
            case 0:
                AfterBoostAdapter context = (AfterBoostAdapter) target;
                Bundle vpnWarningArgs = new Bundle();
                vpnWarningArgs.putSerializable("connectionType", context.connectionState);
                VpnWarningDialog vpnWarningDialog = new VpnWarningDialog();
                vpnWarningDialog.setArguments(vpnWarningArgs);
                vpnWarningDialog.setCancelable(false);
                // Its base ignores show(manager, tag): the dialog is added as DialogFragment.show does.
                context.fragmentManager.beginTransaction().add(vpnWarningDialog, VpnWarningDialog.class.getName()).commit();
                // The event name is variantCode followed by "_warn_button_click", so a variantCode
                // of "b" logs "b_warn_button_click".
                Analytics.newEventBuilder(context.context, context.variantCode + "_warn_button_click").log();
                break;
            default:
                com.applovin.impl.r.a((com.applovin.impl.r) target, v);
                break;
        }
    }
}
