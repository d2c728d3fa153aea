package app.recycler.util;

import android.util.Log;

/**
 * Logcat output of the BGN utilities.
 */
final class Log2 {
    private Log2() {
    }

    static void info(String tag, String message) {
        Log.i(tag, message);
    }

    static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
