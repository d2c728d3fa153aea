package unnamed;

import android.os.Build;

/**
 * Build-time switches. The after-boost list shows its ad row and trial card unless disabled here;
 * USE_PROFILE_ITEMS tells whether notification channels exist (Android 8 and later).
 */
public final class FeatureFlags {
    public static final boolean adsDisabled = false;
    public static final boolean trialDisabled = false;
    public static final boolean USE_PROFILE_ITEMS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

    private FeatureFlags() {
    }
}
