package unnamed;

import android.util.Log;

/**
 * Log output of the analytics module. verbose(tag) marks a step without a message.
 */
public final class LogUtil {
    private LogUtil() {
    }

    public static void verbose(String tag) {
        Log.v(tag, "");
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void logWithStackTrace(String tag, String message, Throwable stackTrace) {
        Log.e(tag, message, stackTrace);
    }
}
