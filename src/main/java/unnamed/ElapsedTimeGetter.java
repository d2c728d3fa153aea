package unnamed;

import android.os.SystemClock;

/**
 * Reads the CPU time of the calling thread in milliseconds; run on the main thread it tells how
 * long the app has been busy there.
 */
public final class ElapsedTimeGetter {
    public Object get(Object unused) {
        return SystemClock.currentThreadTimeMillis();
    }
}
