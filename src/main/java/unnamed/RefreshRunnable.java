package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Refreshes the main screen once the VPN service is bound and its state can be read.
 */
public final class RefreshRunnable implements Runnable {
    public final MainActivity activity;

    public RefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isDestroyed()) {
            activity.updateViews();
        }
    }
}
