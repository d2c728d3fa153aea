package unnamed;

import android.app.Activity;
import android.provider.Settings;

/**
 * Blocks the running thread, checking every 300 ms for up to 60 s whether overlays are allowed;
 * once they are, the callback runs on the main thread.
 */
public class OverlayPermissionPoller implements Runnable {
    public final Activity activity;
    public final Runnable callback;
    public int elapsedMs = 0;

    public OverlayPermissionPoller(Activity activity, Runnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        while (elapsedMs <= 60_000) {
            if (Settings.canDrawOverlays(activity)) {
                activity.runOnUiThread(callback);
                return;
            }
            if (activity.isFinishing() || activity.isDestroyed()) break;
            try {
                Thread.sleep(300);
                elapsedMs += 300;
            } catch (InterruptedException e) {
                break;
            }
        }
    }
}
