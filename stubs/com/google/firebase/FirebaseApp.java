// Stand-in for Firebase's FirebaseApp: the default app instance, made once; nothing remote.
package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * The default app is made without reading any Firebase options. The library's
 * initializeApp(Context) gives null when the resources hold no options.
 */
public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
            Log.d("FirebaseApp", "Default FirebaseApp initialized");
        }
        return defaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return defaultApp;
    }
}
