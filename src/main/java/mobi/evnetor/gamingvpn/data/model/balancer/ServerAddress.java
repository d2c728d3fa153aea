/*
 * Gson model holding one server IP, read from JSON key "ip" and exposed only through a getter.
 */
package mobi.evnetor.gamingvpn.data.model.balancer;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ServerAddress {

    @SerializedName("ip")
    @Expose
    private String ip;

    public String getIp() {
        return ip;
    }
}
