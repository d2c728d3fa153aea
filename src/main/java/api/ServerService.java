package api;

import java.util.List;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import network.ApiCall;

/**
 * The server list endpoint (list-v3.json); the debug variant asks the same path.
 */
public interface ServerService {
    ApiCall<List<RemoteServer>> getServers();

    ApiCall<List<RemoteServer>> getDebugServers();
}
