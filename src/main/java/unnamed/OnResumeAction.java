package unnamed;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Run when ConnectingActivity is resumed after the VPN permission was requested: shows the ad
 * that was held back while the dialog covered the screen, if there is one.
 */
public final class OnResumeAction implements Runnable {
    public final ConnectingActivity activity;
    public final int kind;

    public OnResumeAction(ConnectingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        DeferredAdDisplay deferred = activity.pendingAdDisplay;
        if (deferred != null) {
            deferred.run();
        }
    }
}
