package unnamed;

import android.util.Log;

/**
 * Log output of the purchase SDK parts (purchase manager, backup agent, subscription worker).
 */
public final class AppLog {
    private AppLog() {
    }

    /**
     * The tag as android.util.Log accepts it: at most 23 characters.
     */
    public static String prepareTag(String tag) {
        return tag.length() > 23 ? tag.substring(0, 23) : tag;
    }

    /**
     * Marks that the tagged code ran, at verbose level.
     */
    public static void log(String tag) {
        Log.v(prepareTag(tag), "called");
    }

    public static void debug(String tag, String message, Throwable trace) {
        Log.d(prepareTag(tag), message, trace);
    }

    public static void info(String tag, String message) {
        Log.i(prepareTag(tag), message);
    }

    public static void notice(String tag, String message) {
        Log.i(prepareTag(tag), message);
    }

    public static void warn(String tag, String message) {
        Log.w(prepareTag(tag), message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(prepareTag(tag), message, error);
    }
}
