package app.recycler.util;

import android.os.Build;

/**
 * Platform features by API level.
 */
final class BuildFlags {
    /**
     * Application.getProcessName() (API 28).
     */
    static final boolean remoteServerName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    /**
     * Activity.isDestroyed() (API 17).
     */
    static final boolean items = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    /**
     * View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR (API 23).
     */
    static final boolean supportsLightStatusBar = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

    private BuildFlags() {
    }
}
