package app.recycler.util;

import android.os.Build;

/**
 * Core configuration flags. The platform flags follow the API level that added each feature; debug
 * is set from the application's debuggable flag at start-up (setup.SetupInitializer).
 */
public final class AppConfig {
    // Activity.isDestroyed exists from API 17 on.
    public static final boolean canCheckDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    // PendingIntent.FLAG_IMMUTABLE exists from API 23 on.
    public static final boolean useMutabilityFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    // Overlay permission and app-op watching start with API 23.
    public static final boolean appOpsWatcherEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean permissionTutorialEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static volatile boolean debug = false;

    private AppConfig() {
    }
}
