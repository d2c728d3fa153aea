package app.vpn.connection;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

/**
 * Default implementations of the optional {@link VpnConnectionListener} callbacks, called by
 * implementers that do not react to these events. None of them does anything.
 */
public final class ProgressAnimator {

    private ProgressAnimator() {
    }

    public static void onDetectionStart(VpnConnectionListener listener) {
    }

    public static void onDetectionStop(VpnConnectionListener listener) {
    }

    public static void onAppForeground(VpnConnectionListener listener) {
    }

    public static void onAppBackground(VpnConnectionListener listener) {
    }

    public static void onActivityResumed(VpnConnectionListener listener) {
    }

    public static void onServerChanged(VpnConnectionListener listener, RemoteServer previousServer, RemoteServer currServer) {
    }
}
