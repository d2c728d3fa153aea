package unnamed;

import mobi.evnetor.gamingvpn.base.core.VpnProfile;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * One connect attempt of ConnectingActivity, posted to the main thread once the server's profile
 * is built. Cancelling it before it runs stops the attempt (the game session was ended).
 */
public final class ConnectTask implements Runnable {
    public final ConnectingActivity activity;
    public final RemoteServer server;
    public final VpnProfile profile;
    private volatile boolean cancelled = false;
    private volatile boolean started = false;

    public ConnectTask(ConnectingActivity activity, RemoteServer server, VpnProfile profile) {
        this.activity = activity;
        this.server = server;
        this.profile = profile;
    }

    /**
     * Returns false when the attempt had already started or was cancelled before.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean stopped = !cancelled && !started;
        cancelled = true;
        return stopped;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void run() {
        ConnectingActivity target = activity;
        if (cancelled || !target.autoConnect || target.isFinishing() || target.isDestroyed()) {
            return;
        }
        started = true;
        target.selectedServer = server;
        target.connectStarted = true;
        // The screen connects the best location: the app's state names this server for it, as the main screen's connect does.
        target.getVpnManager().saveServer(RemoteServer.getBestLocationServer(target), server);
        target.getVpnManager().connect(server.getServerName(), profile);
    }
}
