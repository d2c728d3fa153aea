package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 1: queued after a disconnect from the notification until remote config is ready; then the
 * interstitial for that disconnect is offered (shown if loaded and the disconnect still waits).
 */
public final class AfterDisconnectAction implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public AfterDisconnectAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (!activity.isDestroyed()) {
            activity.showAdIfReady(AdUnitConfig.INTERSTITIAL, false);
        }
    }
}
