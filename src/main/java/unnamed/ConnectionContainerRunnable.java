package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Kind 3, posted on the connection container: once it is laid out, its height is kept as its
 * minimum, so the header growing around it during the ad animation does not squeeze it.
 */
public final class ConnectionContainerRunnable implements Runnable {
    public final MainActivity activity;
    public final int kind;

    public ConnectionContainerRunnable(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.connectionContainer.setMinimumHeight(activity.connectionContainer.getMeasuredHeight());
    }
}
