package unnamed;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Main-thread handling of a VPN level on ConnectingActivity. A connected level ends the attempt.
 * The service stopping during an attempt means the server failed: it is excluded and the next one
 * is tried, up to three attempts; after that, or with no server left, the game goes on without
 * the VPN.
 */
public final class ConnectionStateAction implements Runnable {
    public final ConnectingActivity activity;
    public final ConnectionListener state;
    public final int kind;

    public ConnectionStateAction(ConnectingActivity activity, ConnectionListener state, int kind) {
        this.activity = activity;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        ConnectingActivity target = activity;
        if (!target.autoConnect || target.isFinishing() || target.isDestroyed()) {
            return;
        }
        if (state == ConnectionListener.LEVEL_CONNECTED) {
            target.pendingTask = null;
        } else if (state == ConnectionListener.LEVEL_SERVICE_STOPPED) {
            // Only an attempt that is still open can fail; a stop after connecting is no failure.
            if (target.pendingTask == null || target.getVpnManager().isConnected()) {
                return;
            }
            target.pendingTask = null;
            if (target.selectedServer != null && target.serverList != null) {
                target.excludedServerIndices.add(target.serverList.indexOf(target.selectedServer));
            }
            if (target.connectionStateChanges < 3 && target.getNextAvailableServer() != null) {
                GlobalState.execute(new ServerListAction(target, 0), false);
            } else {
                ServerListAction.abandon(target);
            }
        }
    }
}
