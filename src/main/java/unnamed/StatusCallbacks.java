package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

import mobi.evnetor.gamingvpn.base.core.VpnState;

/**
 * Callbacks a status client registers with OpenVPNStatusService (binder descriptor
 * "mobi.evnetor.gamingvpn.base.core.IStatusCallbacks"); StatusCallbacksProxy sends them to
 * another process.
 */
public interface StatusCallbacks extends IInterface {
    void onVpnState(VpnState vpnState) throws RemoteException;

    void reportStatus(String action, String state, int errorCode, ConnectionListener connectionListener) throws RemoteException;

    void reportTraffic(long uploadSpeed, long downloadSpeed) throws RemoteException;

    void reportError(String message) throws RemoteException;
}
