package unnamed;

import android.util.Log;

/**
 * Log output of the SDK parts. Exceptions that are only logged go out at error level.
 */
public final class Logger {
    private static final String TAG = "BGNLogger";

    private Logger() {
    }

    public static void logException(Throwable error) {
        Log.e(TAG, String.valueOf(error.getMessage()), error);
    }

    public static void log(Throwable error) {
        logException(error);
    }

    public static void verbose(String tag) {
        Log.v(tag, "called");
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
