// Stand-in for Firebase Crashlytics: non-fatal exceptions and the user id are logged locally (Log); nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

/**
 * setCrashlyticsCollectionEnabled only logs here and changes nothing. The library stores it as an
 * override that later launches keep.
 */
public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile String userId = "";

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "A null value was passed to recordException. Ignoring.");
            return;
        }
        Log.d(TAG, "Recorded non-fatal exception (user " + userId + ")", throwable);
    }

    public void setUserId(String identifier) {
        userId = identifier == null ? "" : identifier;
        Log.d(TAG, "Setting user id: " + userId);
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        Log.d(TAG, "Crashlytics collection " + (enabled ? "enabled" : "disabled"));
    }
}
