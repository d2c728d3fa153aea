package mobi.evnetor.gamingvpn.base.core;

import android.content.Context;
import android.security.KeyChain;

import java.io.Serializable;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One VPN connection profile, built by ConfigParser from an OpenVPN config. It travels to
 * OpenVPNService as a Serializable intent extra.
 */
public class VpnProfile implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int TYPE_CERTIFICATES = 0;
    public static final int TYPE_PKCS12 = 1;
    public static final int TYPE_KEYSTORE = 2;
    public static final int TYPE_USERPASS = 3;
    public static final int TYPE_STATICKEYS = 4;
    public static final int TYPE_USERPASS_CERTIFICATES = 5;
    public static final int TYPE_USERPASS_PKCS12 = 6;
    public static final int TYPE_USERPASS_KEYSTORE = 7;

    public UUID uuid = UUID.randomUUID();
    public String name = "converted Profile";
    public int authType = TYPE_CERTIFICATES;
    public String alias;
    /**
     * Private key fetched from the system key chain for keystore profiles; not serialized.
     */
    public transient PrivateKey keyData;

    public final List<Connection> connections = new ArrayList<>();
    public String caCert;
    public String clientCert;
    public String clientKey;
    public String tlsAuthKey;
    public String cipher;
    public String auth;
    public String username;
    public String password;
    public String device = "tun";
    /**
     * Every option line of the config, as read, so the process gets the full configuration.
     */
    public final List<String> configLines = new ArrayList<>();

    public static class Connection implements Serializable {
        private static final long serialVersionUID = 1L;
        public String serverName;
        public String serverPort = "1194";
        public boolean useUdp = true;

        @Override
        public String toString() {
            return serverName + ":" + serverPort + (useUdp ? "/udp" : "/tcp");
        }
    }

    public String getUuidString() {
        return uuid.toString().toLowerCase();
    }

    /**
     * Fetches the key chain private key of a keystore profile, trying up to tries times one second
     * apart (the key chain may not be ready right after boot).
     */
    public void applyState(Context context, int tries) {
        for (int i = 0; i < tries && keyData == null; i++) {
            try {
                keyData = KeyChain.getPrivateKey(context, alias);
            } catch (Exception e) {
                VpnController.logException(e);
            }
            if (keyData == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
