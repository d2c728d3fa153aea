/*
 * Clears the manager's binder and notifies disconnection, both at most once per lost binder.
 */
package unnamed;

import android.util.Log;

public final class ServiceDisconnectRunnable implements Runnable {
    public final ServiceConnectionManager service;

    public ServiceDisconnectRunnable(ServiceConnectionManager serviceConnectionManager) {
        this.service = serviceConnectionManager;
    }

    @Override
    public final void run() {
        // Once binder is null, later runs skip both the log and the notification, so repeated runs
        // are harmless.
        if (this.service.binder != null) {
            this.service.binder = null;
            Log.i("ServiceConnMgrImpl", "notifyOnDisconnected in reportBinderDeath()");
            this.service.notifyDisconnected();
        }
    }
}
