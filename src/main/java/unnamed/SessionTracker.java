package unnamed;

import android.os.SystemClock;

/**
 * Remembers when a bubble service session started.
 */
public class SessionTracker {

    public final long startedAt;

    public SessionTracker() {
        startedAt = SystemClock.elapsedRealtime();
    }

    /** Milliseconds since the session started. */
    public long elapsed() {
        return SystemClock.elapsedRealtime() - startedAt;
    }
}
