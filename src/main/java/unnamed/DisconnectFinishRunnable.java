package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 0: the end of a disconnect or failed attempt on screen: disconnected buttons and status,
 * header back in place.
 */
public final class DisconnectFinishRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public DisconnectFinishRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.runOnMainThread(() -> {
            if (!activity.isDestroyed()) {
                activity.showDisconnectedState();
                activity.animateHeaderShow();
            }
        });
    }
}
