package unnamed;

import android.os.RemoteException;

/**
 * Runs a service action against the connector's current service, if there is one. A failing remote
 * call is dropped.
 */
public final class ExecutorRunnable implements Runnable {
    public final int kind;
    public final GameServiceConnector connector;
    public final GameServiceConnector.ServiceAction action;

    public ExecutorRunnable(int kind, GameServiceConnector connector, GameServiceConnector.ServiceAction action) {
        this.kind = kind;
        this.connector = connector;
        this.action = action;
    }

    @Override
    public void run() {
        IGVCommunicationInternal service;
        synchronized (connector.lock) {
            service = connector.service;
        }
        if (service == null || !service.asBinder().isBinderAlive()) return;
        try {
            action.accept(service);
        } catch (RemoteException ignored) {
        }
    }
}
