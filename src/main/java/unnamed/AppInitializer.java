package unnamed;

import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * Sets up the default Firebase app; repeated calls keep the first instance.
 */
public final class AppInitializer {
    private AppInitializer() {
    }

    public static void init(Context context) {
        FirebaseApp.initializeApp(context);
    }
}
