package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import mobi.evnetor.gamingvpn.base.core.VpnProfile;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Runs off the main thread: takes the first server of the loaded list that is not excluded, builds
 * its VPN profile and posts a ConnectTask for it. A server whose config cannot be read is excluded
 * and the next one is tried; with no server left the game goes on without the VPN.
 */
public final class ServerListAction implements Runnable {
    public final ConnectingActivity activity;
    public final int kind;

    public ServerListAction(ConnectingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    /**
     * No connection can be made: the game is excluded from auto-boost and the next screen opens.
     */
    public static void abandon(ConnectingActivity activity) {
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("ignorePackage").putExtra("packageName", activity.gamePackageName));
        activity.launchNextScreen();
    }

    @Override
    public void run() {
        final ConnectingActivity target = activity;
        if (!target.autoConnect || target.isFinishing() || target.isDestroyed()) {
            return;
        }
        final RemoteServer server = target.getNextAvailableServer();
        if (server == null) {
            GlobalState.post(new Runnable() {
                @Override
                public void run() {
                    if (!target.isFinishing() && !target.isDestroyed()) {
                        abandon(target);
                    }
                }
            });
            return;
        }
        VpnProfile profile = server.getVpnProfile(target);
        if (profile == null) {
            GlobalState.post(new Runnable() {
                @Override
                public void run() {
                    target.excludedServerIndices.add(target.serverList.indexOf(server));
                    GlobalState.execute(new ServerListAction(target, kind), false);
                }
            });
            return;
        }
        ConnectTask task = new ConnectTask(target, server, profile);
        target.pendingTask = task;
        GlobalState.post(task);
    }
}
