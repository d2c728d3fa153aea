/*
 * Passes the disconnect to the activity's VPN manager when run; DisconnectClickListener stores it
 * as the action to run after the ad step.
 */
package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 2: stops the VPN (VpnConnectionManager.runWhenConnected is the disconnect).
 */
public final class DisconnectRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public DisconnectRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.getVpnManager().runWhenConnected();
    }
}
