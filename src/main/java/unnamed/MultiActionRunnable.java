/*
 * Runnable whose kind, fixed at construction, picks one action on the stored target. The actions
 * are hiding an adapter's root view, stopping a VPN service's process, or passing the target to a
 * static helper.
 */
package unnamed;

import android.view.View;

import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostAdapter;

public final class MultiActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public MultiActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                View view = ((AfterBoostAdapter) obj).rootView;
                // The root view may be null, and then nothing happens.
                if (view != null) {
                    ViewUtils.setVisible(view, false);
                    return;
                }
                return;
            case 1:
                OpenVPNService openVPNService = (OpenVPNService) obj;
                openVPNService.stopVpnProcess(false, false);
                return;
            // Every kind other than 0 and 1 lands here, so the target must be of the helper's type
            // or the cast fails.
            default:
                com.applovin.impl.sdk.l.l((com.applovin.impl.sdk.l) obj);
                return;
        }
    }
}
