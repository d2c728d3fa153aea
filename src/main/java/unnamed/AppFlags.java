package unnamed;

import android.os.Build;

/**
 * Feature switches fixed per device: each one follows the platform version the feature needs.
 */
public final class AppFlags {
    // Before Lollipop TLS 1.2 has to be installed and enabled by the app.
    public static final boolean tls12Enabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    // Window insets listeners exist from Lollipop on.
    public static final boolean drawBehindSystemBars = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean roundedCardsEnabled = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    public static final boolean isAtLeastPie = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    // App-op mode watching and the runtime permission screens start with Marshmallow.
    public static final boolean useAppOpsWatcher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    public static final boolean showPermissionTutorial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    // Window focus listeners on the view tree exist from Jelly Bean MR2 on.
    public static final boolean focusListenerSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    public static final boolean windowFocusTracking = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    // Delays are kept; only a test build would skip them.
    public static final boolean noDelay = false;

    private AppFlags() {
    }
}
