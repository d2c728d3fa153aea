package unnamed;

/**
 * The service that shows the bubble; told by its controller when the game session ends.
 */
public interface BubbleHost {

    /**
     * @param endAppUsage true when the session was ended from the bubble's menu
     * @param stopVpn     true to disconnect the VPN through the main screen; otherwise only a
     *                    toast is shown
     */
    void endSession(boolean endAppUsage, boolean stopVpn);
}
