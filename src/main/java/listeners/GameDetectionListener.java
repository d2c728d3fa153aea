package listeners;

/**
 * Told by the game detector what the game in front does: detected, started (in front during its
 * session) or moved to the background; and when the overlay is toggled.
 */
public interface GameDetectionListener {

    void onGameDetected(String packageName);

    void onGameStarted(String packageName);

    void onGameMovedBackground(String packageName);

    void onOverlayToggle(boolean shown);
}
