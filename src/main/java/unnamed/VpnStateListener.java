package unnamed;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

/**
 * Events of VpnConnectionManager. Every method has an empty default, so a listener overrides only
 * what it needs.
 */
public interface VpnStateListener {
    /** The VPN permission was granted. */
    default void onIdle() {
    }

    default void onPermissionDenied() {
    }

    default void onPermissionRequested() {
    }

    /** The service binding was lost or reset. */
    default void onConnectionAborted() {
    }

    /** The service got bound, so its state can be read again. */
    default void onRefreshNeeded() {
    }

    /** A connect attempt was started. */
    default void onConnectionRetry() {
    }

    default void onServerSelected(RemoteServer server, RemoteServer fallbackServer) {
    }

    default void onConnected() {
    }

    /** The service reported LEVEL_DISCONNECTED. */
    default void onVpnStopped() {
    }

    default void onConnectionStateChanged(ConnectionListener state) {
    }
}
