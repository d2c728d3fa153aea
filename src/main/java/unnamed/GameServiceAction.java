package unnamed;

/**
 * Tells the companion game booster that the boosted game session ended, through its flush call.
 * Runs against the connector's current service; without a live service, or when the remote call
 * fails, nothing happens.
 */
public final class GameServiceAction implements Runnable {

    public final GameServiceConnector connector;
    public final int kind;

    public GameServiceAction(GameServiceConnector connector, int kind) {
        this.connector = connector;
        this.kind = kind;
    }

    @Override
    public void run() {
        new ExecutorRunnable(kind, connector, IGVCommunicationInternal::flush).run();
    }
}
