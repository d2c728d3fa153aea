/*
 * Stops the VPN through the service the manager currently holds and returns Unit, so it fits where
 * a Kotlin function of no arguments is expected.
 */
package unnamed;

import android.os.RemoteException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import mobi.evnetor.gamingvpn.base.core.IOpenVPNServiceInternal;

/**
 * Kind 0: asks the bound OpenVPNService to stop the VPN.
 */
public final class DisconnectAction implements Function0<Unit> {
    public final VpnConnectionManager manager;
    public final int kind;

    public DisconnectAction(VpnConnectionManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        IOpenVPNServiceInternal service = manager.getVpnService();
        // Any other kind, or no bound service, does nothing.
        if (kind == 0 && service != null) {
            try {
                service.stopVPN(false);
                // Reached only when stopVPN returned; a RemoteException leaves connecting as it
                // was.
                manager.connecting = false;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return Unit.INSTANCE;
    }
}
