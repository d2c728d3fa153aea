package com.syvano.analytics;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Reports a handled error as a non-fatal to Crashlytics, and to the log.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable throwable) {
        Log.w("BGNAnalytics", "Reported error", throwable);
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable);
        } catch (Exception ignored) {
            // Crashlytics not available yet; the log line above remains.
        }
    }
}
