package unnamed;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;

/**
 * Shows the loaded servers in the server list: the best-location row first, then the servers sorted
 * by measured ping. A server whose conf gives no profile (RemoteServer.getVpnProfile answers null) is left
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
            // A server without a measured ping (-1: a paid one on a best-location run for an
            // unpaid user) goes after the measured ones.
            final PingComparator byPing = new PingComparator();
            Collections.sort(sorted, (a, b) -> (a.getPingValue() < 0) != (b.getPingValue() < 0)
                    ? (a.getPingValue() < 0 ? 1 : -1) : byPing.compare(a, b));
            activity.servers.addAll(sorted);
        }
        activity.serverAdapter.notifyDataSetChanged();
    }
}
