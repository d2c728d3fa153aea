// Stand-in for Firebase Cloud Messaging: keeps the auto-init flag locally; no token is fetched and no messages arrive.
package com.google.firebase.messaging;

import android.util.Log;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private volatile boolean autoInitEnabled = true;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        Log.d("FirebaseMessaging", "Auto init " + (enable ? "enabled" : "disabled"));
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }
}
