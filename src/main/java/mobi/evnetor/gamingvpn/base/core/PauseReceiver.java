/*
 * Holds two pause causes, a user pause and a lost network, and acts on the VPN process whenever
 * either one changes. It also keeps the wall-clock time of the last byte-count update that showed
 * traffic.
 */
package mobi.evnetor.gamingvpn.base.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import unnamed.MixedRunnable;

/**
 * Pauses the VPN process while the user paused it or the device has no network, and resumes it
 * (through MixedRunnable kind 2) once neither holds.
 */
public class PauseReceiver extends BroadcastReceiver implements VpnController.ByteCountListener {
    public final VpnProcess process;
    private boolean userPaused = false;
    private boolean noNetwork = false;
    public long lastTrafficTime = 0;

    public PauseReceiver(VpnProcess process) {
        this.process = process;
    }

    /**
     * True when the connection should be running.
     */
    public boolean isTriggered() {
        // Both causes start out false, so a new receiver counts as running.
        return !userPaused && !noNetwork;
    }

    public void setPaused(boolean paused) {
        userPaused = paused;
        // update runs even when the value did not change. A repeated setPaused(false) therefore
        // posts another resume.
        update();
    }

    private void update() {
        if (isTriggered()) {
            // The resume is posted to the service's main handler, not run on the calling thread.
            process.service.mainHandler.post(new MixedRunnable(process, 2));
        } else {
            process.pause();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
            // Having no active network counts as lost, the same as a network that is not
            // connected.
            boolean lost = info == null || !info.isConnected();
            // Only a change of state calls update, so repeated broadcasts with the same state do
            // nothing.
            if (lost != noNetwork) {
                noNetwork = lost;
                update();
            }
        }
    }

    @Override
    public void updateByteCount(long inBytes, long outBytes, long diffIn, long diffOut) {
        // A report with zero new bytes in both directions leaves lastTrafficTime unchanged.
        if (diffIn > 0 || diffOut > 0) {
            lastTrafficTime = System.currentTimeMillis();
        }
    }
}
