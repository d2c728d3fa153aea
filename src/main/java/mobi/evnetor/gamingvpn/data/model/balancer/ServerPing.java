/*
 * Gson model pairing a server IP with its ping value under JSON keys "ip" and "ping"; code sets
 * both only through the constructor.
 */
package mobi.evnetor.gamingvpn.data.model.balancer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerPing {
    @SerializedName("ip")
    @Expose
    String ip = "";
    @SerializedName("ping")
    @Expose
    Float ping;

    public ServerPing(String ipAddress, Float ping) {
        this.ip = ipAddress;
        this.ping = ping;
    }
}
