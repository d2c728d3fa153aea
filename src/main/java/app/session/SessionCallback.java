package app.session;

/**
 * Told when a game session ends: from the overlay menu or not, from the service or not, and
 * whether the VPN should be disconnected through the main screen.
 */
public interface SessionCallback {

    void onSessionFinished(boolean isFromMenu, boolean fromService, boolean connectToVpn);
}
