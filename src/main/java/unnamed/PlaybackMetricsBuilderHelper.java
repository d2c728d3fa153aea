package unnamed;

import android.media.metrics.PlaybackMetrics;

/**
 * Sets the player name on a playback metrics builder.
 */
public final class PlaybackMetricsBuilderHelper {

  /**
   * PlaybackMetrics needs API 31. The same builder is returned for chaining.
   */
  public static PlaybackMetrics.Builder withPlayerName(PlaybackMetrics.Builder builder) {
    return builder.setPlayerName("ExoPlayerLib");
  }
}
