/*
 * Declares two server-list requests that both fetch the same relative path, list-v3.json, as a
 * RemoteServer list.
 */
package unnamed;

import java.util.List;

import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import network.ApiCall;

public interface ServerListApi {

    @GetRequest("list-v3.json")
    ApiCall<List<RemoteServer>> getServerList();

    @GetRequest("list-v3.json")
    ApiCall<List<RemoteServer>> getServerListAlt();
}
