// Stand-in for Firebase Cloud Messaging: logs the auto-init flag; no token is fetched and no messages arrive.
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
        Log.d("FirebaseMessaging", "Auto init " + (enable ? "enabled" : "disabled"));
    }
}
