package unnamed;

/**
 * Posted by the GameServiceConnector constructor, so the first bind attempt runs after construction.
 */
public final class StartupRunnable implements Runnable {
    public final GameServiceConnector connector;
    public final int kind;

    public StartupRunnable(GameServiceConnector connector, int kind) {
        this.connector = connector;
        this.kind = kind;
    }

    @Override
    public void run() {
        connector.bindService();
    }
}
