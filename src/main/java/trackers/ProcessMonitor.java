package trackers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.boost.GameDetector;
import mobi.evnetor.gamingvpn.data.service.ForegroundAppTracker;

/**
 * While registered, polls the app in front once a second on the main thread and hands it to the
 * game detector, which tells the game service what the game does.
 */
public final class ProcessMonitor implements Runnable {
    private static final long POLL_INTERVAL = 1000L;

    private final GameDetector detector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private boolean registered = false;

    public ProcessMonitor(GameDetector detector) {
        this.detector = detector;
    }

    public void register(Context context) {
        this.context = context;
        if (registered) {
            return;
        }
        registered = true;
        handler.post(this);
    }

    public void unregister(Context context) {
        registered = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (!registered) {
            return;
        }
        detector.onForegroundChanged(ForegroundAppTracker.getInstance(context).getForegroundPackage());
        handler.postDelayed(this, POLL_INTERVAL);
    }
}
