package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * The connect that follows a server change while connected: after the old connection stopped,
 * connects to the newly picked server (no rating prompt).
 */
public final class ReconnectCallback implements Runnable {
    public final MainActivity activity;

    public ReconnectCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        new StartConnectionRunnable(activity, false).run();
    }
}
