package unnamed;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Closes ConnectingActivity after the VPN permission was refused: a screen started by the service
 * removes its whole task, otherwise only the screen closes.
 */
public final class DelayedCloseAction implements Runnable {
    public final ConnectingActivity activity;
    public final int kind;

    public DelayedCloseAction(ConnectingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if ("calledFromService".equals(activity.callerSource)) {
            activity.finishAndRemoveTask();
        } else {
            activity.finish();
        }
    }
}
