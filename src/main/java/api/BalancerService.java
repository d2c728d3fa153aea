package api;

import java.util.List;

import mobi.evnetor.gamingvpn.data.model.balancer.ServerAddress;
import mobi.evnetor.gamingvpn.data.model.balancer.ServerPing;
import network.ApiCall;

/**
 * Load balancer: given the measured pings, answers the address of the server to use.
 */
public interface BalancerService {
    ApiCall<ServerAddress> findBestServer(List<ServerPing> pings);
}
