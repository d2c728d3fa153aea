package unnamed;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;

/**
 * Shows the loaded servers in the server list: the best-location row first, then the servers sorted
 * by ping. A server whose conf gives no profile (RemoteServer.getVpnProfile answers null) is left
 * out. A null list (reset or reload) empties the screen.
 */
public final class ServerListObserver implements Observer<List<RemoteServer>> {
    public final ServerListActivity activity;

    public ServerListObserver(ServerListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<RemoteServer> servers) {
        activity.servers.clear();
        if (servers != null) {
            activity.servers.add(RemoteServer.getBestLocationServer(activity));
            List<RemoteServer> sorted = new ArrayList<>();
            for (RemoteServer server : servers) {
                if (server.getVpnProfile(activity) != null) {
                    sorted.add(server);
                }
            }
            Collections.sort(sorted, new PingComparator());
            activity.servers.addAll(sorted);
        }
        activity.serverAdapter.notifyDataSetChanged();
    }
}
