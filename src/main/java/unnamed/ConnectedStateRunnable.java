package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 1: the connected screen, shown once the ad step is over: connected buttons and status,
 * header back in place, server name and flag refreshed.
 */
public final class ConnectedStateRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ConnectedStateRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isDestroyed()) {
            return;
        }
        activity.showConnectedState();
        activity.animateHeaderShow();
        activity.updateViews();
    }
}
