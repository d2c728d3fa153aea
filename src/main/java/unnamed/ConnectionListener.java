package unnamed;

/**
 * Connection level of the VPN service. The ordinal is what OpenVPNService broadcasts in
 * CONNECTION_STATUS_CHANGE_EXTRA, so the order of the constants is the wire format.
 */
public enum ConnectionListener {
    LEVEL_CONNECTED,
    LEVEL_VPNPAUSED,
    LEVEL_CONNECTING_SERVER_REPLIED,
    LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
    LEVEL_NONETWORK,
    LEVEL_NOTCONNECTED,
    LEVEL_START,
    LEVEL_AUTH_FAILED,
    LEVEL_WAITING_FOR_USER_INPUT,
    LEVEL_DISCONNECTED,
    LEVEL_SERVICE_STARTED,
    LEVEL_SERVICE_STOPPED,
    UNKNOWN_LEVEL;

    /**
     * Maps a broadcast ordinal back to its level; values out of range give UNKNOWN_LEVEL.
     */
    public static ConnectionListener getStatusFromValue(int value) {
        ConnectionListener[] levels = values();
        if (value < 0 || value >= levels.length) {
            return UNKNOWN_LEVEL;
        }
        return levels[value];
    }
}
