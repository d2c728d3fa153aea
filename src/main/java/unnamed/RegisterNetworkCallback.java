/*
 * Registers the monitor's network callback with the system ConnectivityManager, using a request
 * built with default settings.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;

public final class RegisterNetworkCallback extends SafeRunnable {

    public final NetworkMonitor monitor;

    public RegisterNetworkCallback(NetworkMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void execute() throws Exception {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) AppContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkRequest networkRequest = new NetworkRequest.Builder().build();
        // Created once and stored on the monitor, so later runs pass the same callback object
        // rather than a new one.
        if (this.monitor.networkCallback == null) {
            this.monitor.networkCallback = new NetworkMonitorCallback(this.monitor);
        }
        connectivityManager.registerNetworkCallback(networkRequest, this.monitor.networkCallback);
    }
}
