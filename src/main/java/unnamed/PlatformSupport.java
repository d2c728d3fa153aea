package unnamed;

import android.os.Build;

/**
 * Platform features by API level.
 */
public final class PlatformSupport {
    /**
     * Animator.pause()/resume() exist from Android 4.4 (API 19).
     */
    public static final boolean supportsPause = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    private PlatformSupport() {
    }
}
