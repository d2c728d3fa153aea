package app.vpn.connection;

/**
 * The connection manager's listener under this package's name: the same events as
 * unnamed.VpnStateListener, which both VpnConnectionManager copies call.
 */
public interface VpnStateListener extends unnamed.VpnStateListener {
}
