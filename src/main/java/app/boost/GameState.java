/*
 * Stages of a detected game, each marked boosted or not; only DETECTED, STARTED and
 * MOVED_BACKGROUND count as boosted.
 */
package app.boost;

public enum GameState {

    UNKNOWN(false),

    GAME_DETECTED(true),

    GAME_STARTED(true),

    GAME_MOVED_BACKGROUND(true),

    GAME_FINISHED(false);

    private final boolean isBoosted;

    GameState(boolean isBoosted) {
        this.isBoosted = isBoosted;
    }

    public boolean isBoosted() {
        return isBoosted;
    }
}
