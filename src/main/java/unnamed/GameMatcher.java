package unnamed;

import java.util.Objects;

/**
 * Marks the entry with the same package as a game when the looked-up category is "GAME". It
 * never clears the flag.
 */
public class GameMatcher implements GlobalState.Action<Object> {

    private final GameInfo game;

    public GameMatcher(GameInfo game) {
        this.game = game;
    }

    @Override
    public void accept(Object item) {
        AppEntry entry = (AppEntry) item;
        if (entry.packageName != null && entry.packageName.equals(game.getPackageName())
                && Objects.equals(game.getCategory(), "GAME")) {
            entry.isGame = true;
        }
    }
}
