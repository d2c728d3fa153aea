/*
 * Runnable that, when run, calls applyState on the profile with the VPN service and the fixed code
 * 5, so that call can be posted and run later.
 */
package unnamed;

import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.base.core.VpnProfile;

public final class VpnServiceRunnable implements Runnable {
    public final VpnProfile stopper;
    public final OpenVPNService vpnService;

    public VpnServiceRunnable(VpnProfile stopper, OpenVPNService vpnService) {
        this.stopper = stopper;
        this.vpnService = vpnService;
    }

    @Override
    public final void run() {
        stopper.applyState(vpnService, 5);
    }
}
