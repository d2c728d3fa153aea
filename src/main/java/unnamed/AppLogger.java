package unnamed;

import android.util.Log;

/**
 * Application log output.
 */
public final class AppLogger {
    private AppLogger() {
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }
}
