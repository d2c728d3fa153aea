package unnamed;

/**
 * Tells the companion game booster which game is being launched, through its message call.
 * Without a live service, or when the remote call fails, nothing happens.
 */
public final class ServiceStartAction implements Runnable {
    public final GameServiceConnector connector;
    public final String packageName;
    public final int kind;

    public ServiceStartAction(GameServiceConnector connector, String packageName, int kind) {
        this.connector = connector;
        this.packageName = packageName;
        this.kind = kind;
    }

    @Override
    public void run() {
        final String gamePackage = packageName;
        new ExecutorRunnable(kind, connector, service -> service.sendMessage(gamePackage)).run();
    }
}
