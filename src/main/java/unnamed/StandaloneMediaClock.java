/*
 * Media clock that moves forward from a base position while started. The position is the base plus
 * the real time elapsed since startTimeMs, scaled by the playback speed. A speed change while
 * started first folds the elapsed time into the base, so time already passed keeps the old speed.
 */
package unnamed;

public final class StandaloneMediaClock implements PlaybackClock {
    public final TimeSource clock;
    public boolean started;
    public long baseUs;
    public long startTimeMs;
    public PlaybackSpeed playbackParameters;

    public StandaloneMediaClock(TimeSource clock) {
        this.clock = clock;
        playbackParameters = PlaybackSpeed.DEFAULT;
    }

    public final void resetPosition(long positionUs) {
        baseUs = positionUs;
        // When stopped, only baseUs changes.
        if (started) {
            startTimeMs = clock.elapsedRealtime();
        }
    }

    @Override // unnamed.PlaybackClock
    public final long getPositionUs() {
        long elapsedUs;
        long positionUs = baseUs;
        if (started) {
            long timeMs = clock.elapsedRealtime() - startTimeMs;
            PlaybackSpeed parameters = playbackParameters;
            if (parameters.speed == 1.0f) {
                elapsedUs = Defaults.msToUs(timeMs);
            } else {
                // If scaledUsPerMs is 2000, then 100 ms of real time moves the position 200000 µs;
                // speed 1.0 uses a plain ms-to-µs conversion instead.
                elapsedUs = timeMs * parameters.scaledUsPerMs;
            }
            positionUs += elapsedUs;
        }
        return positionUs;
    }

    @Override // unnamed.PlaybackClock
    public final PlaybackSpeed getPlaybackParameters() {
        return playbackParameters;
    }

    @Override // unnamed.PlaybackClock
    public final void setPlaybackParameters(PlaybackSpeed parameters) {
        if (started) {
            resetPosition(getPositionUs());
        }
        playbackParameters = parameters;
    }
}
