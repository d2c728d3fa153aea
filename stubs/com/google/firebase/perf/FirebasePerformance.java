// Stand-in for Firebase Performance Monitoring: logs the collection flag; nothing is measured or sent.
package com.google.firebase.perf;

import android.util.Log;

public final class FirebasePerformance {
    private static final FirebasePerformance INSTANCE = new FirebasePerformance();

    private FirebasePerformance() {
    }

    public static FirebasePerformance getInstance() {
        return INSTANCE;
    }

    public void setPerformanceCollectionEnabled(boolean enable) {
        Log.d("FirebasePerformance", "Performance collection " + (enable ? "enabled" : "disabled"));
    }
}
