package mobi.evnetor.gamingvpn.base.core;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import mobi.evnetor.gamingvpn.R;
import unnamed.ConnectionListener;

/**
 * Stands in for the native OpenVPN process, which cannot run here. It reads the profile's first
 * server, opens a TCP connection to its address and port (the server's answer stands for the
 * OpenVPN handshake), walks the levels the real process reports (connecting, connected, paused)
 * through VpnController, stays "connected" until stopRequested is set, and on exit broadcasts
 * LEVEL_DISCONNECTED; when it ends by itself (nothing answers at the server's address) it also
 * stops the service, which reports LEVEL_SERVICE_STOPPED. No tunnel or traffic is carried.
 */
public class VpnProcess implements Runnable {
    private static volatile boolean processRunning = false;

    public final OpenVPNService service;
    public final VpnProfile profile;
    public volatile boolean stopRequested = false;
    public volatile boolean connected = false;
    public volatile boolean paused = false;
    public volatile boolean finished = false;
    public PauseReceiver pauseReceiver;
    private Socket socket;

    public VpnProcess(OpenVPNService service, VpnProfile profile) {
        this.service = service;
        this.profile = profile;
    }

    public static boolean isProcessRunning() {
        return processRunning;
    }

    @Override
    public void run() {
        processRunning = true;
        try {
            VpnProfile.Connection connection = profile.connections.isEmpty() ? null : profile.connections.get(0);
            VpnController.updateStateString("WAIT", connection != null ? connection.toString() : "",
                    R.string.state_wait, ConnectionListener.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
            if (connection == null) {
                VpnController.logError("No server in profile");
                return;
            }
            InetAddress remote = InetAddress.getByName(connection.serverName);
            String address = remote.getHostAddress();
            service.remoteAddress = address;
            socket = new Socket();
            socket.connect(new InetSocketAddress(remote, Integer.parseInt(connection.serverPort)), 5000);
            VpnController.updateStateString("AUTH", address, R.string.state_auth, ConnectionListener.LEVEL_CONNECTING_SERVER_REPLIED);
            if (stopRequested) {
                return;
            }
            if (!paused) {
                reportConnected();
            }
            while (!stopRequested) {
                Thread.sleep(250);
            }
        } catch (Exception e) {
            VpnController.logException(e);
        } finally {
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            connected = false;
            finished = true;
            processRunning = false;
            VpnController.updateStateString("NOPROCESS", "", R.string.state_noprocess, ConnectionListener.LEVEL_NOTCONNECTED);
            service.setLevel(ConnectionListener.LEVEL_DISCONNECTED);
            // Ended by itself rather than by stopVpnProcess: the service is taken down as well.
            if (!stopRequested) {
                service.stopVpn();
            }
        }
    }

    private void reportConnected() {
        connected = true;
        VpnController.updateStateString("CONNECTED", "SUCCESS," + service.remoteAddress,
                R.string.state_connected, ConnectionListener.LEVEL_CONNECTED);
    }

    public void pause() {
        if (!paused) {
            paused = true;
            connected = false;
            VpnController.updateStateString("NONETWORK", "", R.string.state_nonetwork, ConnectionListener.LEVEL_VPNPAUSED);
        }
    }

    /**
     * Called when the pause receiver reports that the connection should run again.
     */
    public void handleTrigger() {
        if (paused && !stopRequested) {
            paused = false;
            reportConnected();
        }
    }
}
