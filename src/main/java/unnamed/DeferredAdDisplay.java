package unnamed;

import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;

/**
 * Holds an ad show that came while the VPN permission dialog kept ConnectingActivity in the
 * background. It runs once, on the screen's next resume (or from OnResumeAction), and shows the
 * ad only if the screen is then in the foreground.
 */
public final class DeferredAdDisplay implements Runnable {
    public final int kind;
    public final ConnectingActivity activity;
    public final Runnable action;

    public DeferredAdDisplay(int kind, ConnectingActivity activity, Runnable action) {
        this.kind = kind;
        this.activity = activity;
        this.action = action;
        activity.runWhenResumed(this);
    }

    @Override
    public void run() {
        // Only the held copy runs, and only once.
        if (activity.pendingAdDisplay != this) {
            return;
        }
        activity.pendingAdDisplay = null;
        if (activity.isInForeground() && !activity.isFinishing()) {
            action.run();
        }
    }
}
