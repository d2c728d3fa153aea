package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Posted 1100 ms after the stop that precedes a reconnect: runs the activity's connect callback on
 * the main thread, once.
 */
public final class ReconnectRunnable implements Runnable {
    public final MainActivity activity;

    public ReconnectRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ReconnectCallback callback = activity.connectCallback;
        activity.connectCallback = null;
        if (callback != null && !activity.isDestroyed()) {
            activity.runOnMainThread(callback);
        }
    }
}
