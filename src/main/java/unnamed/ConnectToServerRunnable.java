package unnamed;

import android.widget.Toast;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.VpnProfile;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 0: connects to one concrete server. For the best location this server becomes the fallback
 * server that MainActivity reports and excludes on failure. A server whose config cannot be read
 * is skipped for the best location; otherwise it ends the attempt as failed.
 */
public final class ConnectToServerRunnable implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final RemoteServer server;

    public ConnectToServerRunnable(int kind, MainActivity activity, RemoteServer server) {
        this.kind = kind;
        this.activity = activity;
        this.server = server;
    }

    /**
     * Ends the attempt as failed, the way MainActivity does when nothing is left to retry.
     */
    public static void failAttempt(MainActivity activity) {
        if (activity.isActivityResumed()) {
            Toast.makeText(activity, activity.getResources().getText(R.string.unknown_error), Toast.LENGTH_SHORT).show();
        }
        activity.connectionInProgress = false;
        activity.connectionFailed = true;
        activity.onVpnStopped();
    }

    @Override
    public void run() {
        MainActivity target = activity;
        if (target.isDestroyed()) {
            return;
        }
        if (target.currentServer != null && target.currentServer.isBestLocation()) {
            target.fallbackServer = server;
        }
        VpnProfile profile = server.getVpnProfile(target);
        if (profile == null) {
            // For the best location a server whose conf cannot be read is dropped and the next one
            // is tried.
            int index = target.remoteServers != null ? target.remoteServers.indexOf(server) : -1;
            if (target.fallbackServer == server && index != -1) {
                target.excludedServers.add(index);
                RemoteServer next = target.getNextAvailableServer();
                if (next != null) {
                    new ConnectToServerRunnable(0, target, next).run();
                    return;
                }
            }
            failAttempt(target);
            return;
        }
        // The connect may open the VPN permission dialog, whose pause must not end the attempt.
        target.skipPauseFinish = true;
        target.getVpnManager().connect(server.getServerName(), profile);
    }
}
