package unnamed;

import android.media.metrics.PlaybackMetrics;

/**
 * A helper class to set the audio underrun count on a playback metrics builder.
 */
public final class AudioUnderrunHelper {

    public static void applyAudioUnderrunCount(PlaybackMetrics.Builder builder, int audioUnderruns) {
        // Overwrites any earlier count on the builder. Requires API 31.
        builder.setAudioUnderrunCount(audioUnderruns);
    }
}
