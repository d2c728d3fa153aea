package app.serverselect;

import java.util.List;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;

/**
 * Receives the best-location server list from ServerFetcher.fetchBestLocation: the reachable
 * servers sorted by ping, or null when none could be loaded.
 */
public interface ServerListener {
    void onServersReady(List<RemoteServer> servers);
}
