package unnamed;

import java.util.List;

import app.serverselect.ServerFetcher;
import app.serverselect.ServerListener;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * The connect step after the rating prompt (showPrompt is true for a connect the user started,
 * false for a retry or reconnect). A chosen server is connected directly. For the best location
 * the fastest server list is fetched once per activity and the first server not excluded is used,
 * so retries hit the same server until MainActivity excludes it.
 */
public final class StartConnectionRunnable implements Runnable {
    public final MainActivity activity;
    public final boolean showPrompt;

    public StartConnectionRunnable(MainActivity activity, boolean showPrompt) {
        this.activity = activity;
        this.showPrompt = showPrompt;
    }

    @Override
    public void run() {
        final MainActivity target = activity;
        if (target.isDestroyed()) {
            return;
        }
        if (target.currentServer == null) {
            target.currentServer = RemoteServer.getBestLocationServer(target);
        }
        RemoteServer server = target.currentServer;
        if (!server.isBestLocation()) {
            new ConnectToServerRunnable(0, target, server).run();
            return;
        }
        if (target.remoteServers != null) {
            connectNext(target);
            return;
        }
        ServerListener listener = new ServerListener() {
            @Override
            public void onServersReady(List<RemoteServer> servers) {
                target.runOnMainThread(() -> {
                    if (target.isDestroyed()) {
                        return;
                    }
                    target.remoteServers = servers;
                    connectNext(target);
                });
            }
        };
        ServerFetcher.getInstance(target.getApplication()).fetchBestLocation(listener);
    }

    private static void connectNext(MainActivity target) {
        RemoteServer next = target.getNextAvailableServer();
        if (next == null) {
            ConnectToServerRunnable.failAttempt(target);
            return;
        }
        new ConnectToServerRunnable(0, target, next).run();
    }
}
