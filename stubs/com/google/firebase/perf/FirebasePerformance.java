// Stand-in for Firebase Performance Monitoring: keeps the collection flag locally; nothing is measured or sent.
package com.google.firebase.perf;

import android.util.Log;

public final class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private volatile boolean collectionEnabled = true;

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        collectionEnabled = enable;
        Log.d("FirebasePerformance", "Performance collection " + (enable ? "enabled" : "disabled"));
    }

    public boolean isPerformanceCollectionEnabled() {
        return collectionEnabled;
    }
}
