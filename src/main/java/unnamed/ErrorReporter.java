package unnamed;

import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Reports programming errors. In debug builds the error is thrown, otherwise it is logged. Classes
 * that failed once are remembered, so callers can skip work for them afterwards.
 */
public final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    public static final Set<Object> skippedClasses = Collections.synchronizedSet(new HashSet<>());

    private ErrorReporter() {
    }

    public static void report(String message) {
        report(new IllegalStateException(message));
    }

    public static void report(Throwable error) {
        if (GlobalState.instance.debug) {
            throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
        }
        Log.e(TAG, error.getMessage(), error);
    }

    /**
     * Remembers the failing class and logs the error.
     */
    public static void report(Object failedClass, Throwable error) {
        skippedClasses.add(failedClass);
        Log.e(TAG, "Error in " + failedClass, error);
    }

    public static void reportUnrecognized(Object value, String suffix, String prefix) {
        report(new IllegalArgumentException(prefix + value + suffix));
    }
}
