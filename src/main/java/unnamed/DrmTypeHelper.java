/*
 * Static wrapper that sets the DRM type on a playback metrics builder.
 */
package unnamed;

import android.media.metrics.PlaybackMetrics;

public final class DrmTypeHelper {
    public static void setDrmType(PlaybackMetrics.Builder builder, int drmType) {
        builder.setDrmType(drmType);
    }

}
