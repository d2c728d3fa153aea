package app.vpn.connection;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

import unnamed.ConnectionListener;

/**
 * Connection events as the game detector hears them. It extends the connection manager's listener
 * type so a detector can be added to and removed from VpnConnectionManager. The default
 * implementations of the optional callbacks live in {@link ProgressAnimator}.
 */
public interface VpnConnectionListener extends VpnStateListener {

    void onDetectionStart();

    void onDetectionStop();

    void onDetectionPause();

    void onAppForeground();

    void onAppBackground();

    void onServerChanged(RemoteServer previousServer, RemoteServer currServer);

    void onLevelServiceStateChanged(ConnectionListener state);

    void onGameClosed();

    void onActivityResumed();

    void onBoostRequested();

    /** The manager's state changes reach the detector as level changes. */
    @Override
    default void onConnectionStateChanged(ConnectionListener state) {
        onLevelServiceStateChanged(state);
    }

    /** The manager's server choice reaches the detector as a server change. */
    @Override
    default void onServerSelected(RemoteServer server, RemoteServer fallbackServer) {
        onServerChanged(server, fallbackServer);
    }
}
