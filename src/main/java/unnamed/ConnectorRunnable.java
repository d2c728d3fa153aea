package unnamed;

import android.content.Context;

/**
 * Binds the connector's companion service (BIND_AUTO_CREATE). A failing bind is swallowed, and the
 * connector may try again later.
 */
public final class ConnectorRunnable implements Runnable {
    public final GameServiceConnector connector;
    public final int kind;

    public ConnectorRunnable(GameServiceConnector connector, int kind) {
        this.connector = connector;
        this.kind = kind;
    }

    @Override
    public void run() {
        GameServiceConnector connector = this.connector;
        try {
            connector.app.bindService(connector.serviceIntent, connector.connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            synchronized (connector.lock) {
                connector.connecting = false;
            }
        }
    }
}
