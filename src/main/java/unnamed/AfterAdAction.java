package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 0: runs a UI action of MainActivity on the main thread once the ad step is over.
 */
public final class AfterAdAction implements Runnable {
    public final int kind;
    public final MainActivity activity;
    public final Runnable action;

    public AfterAdAction(int kind, MainActivity activity, Runnable action) {
        this.kind = kind;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        activity.runOnMainThread(action);
    }
}
