/*
 * Handles loss of a bound service for a ServiceConnectionManager. When a service interface is
 * held, it unlinks the death recipient from its binder, drops the reference and notifies
 * disconnection listeners. bound is cleared in every case.
 */
package unnamed;

import android.os.IInterface;
import android.util.Log;

public final class ServiceDisconnectTask implements Runnable {
    public final ServiceConnectionCallback connection;

    public ServiceDisconnectTask(ServiceConnectionCallback connection) {
        this.connection = connection;
    }

    @Override
    public final void run() {
        final ServiceConnectionManager state = connection.manager;

        // Because service is nulled before notifying, later runs skip unlinking and notification
        // while no service is held.
        if (state.service != null) {
            if (Log.isLoggable("ServiceConnMgrImpl", Log.INFO)) Log.i("ServiceConnMgrImpl", "unlinkToDeath");
            final IInterface intrface = state.service;
            intrface.asBinder().unlinkToDeath(state.deathRecipient, 0);
            state.service = null;
            Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in onServiceDisconnected()");
            state.notifyOnDisconnected();
        }

        state.bound = false;
    }
}
