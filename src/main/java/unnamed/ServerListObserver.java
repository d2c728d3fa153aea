package unnamed;

import androidx.lifecycle.Observer;

import java.util.List;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;

/**
 * Shows the loaded servers in the server list: the best-location row first, then the servers as
 * loaded. A null list (reset or reload) empties the screen.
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
            activity.servers.addAll(servers);
        }
        activity.serverAdapter.notifyDataSetChanged();
    }
}
