/*
 * Answers clock queries from the renderer's clock when one is attached, otherwise from a
 * standalone clock built on the given Clock. Playback parameters are always copied into the
 * standalone clock, so it holds the latest values whichever source is used.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class DefaultMediaClock implements MediaClock {

    public final PlaybackParametersListener listener;
    public final StandaloneMediaClock standaloneClock;

    @Nullable
    public Renderer rendererClockSource;
    @Nullable
    public MediaClock rendererClock;

    public boolean pendingFlag;
    public boolean useStandaloneClock;

    public DefaultMediaClock(
            PlaybackParametersListener listener, Clock clock) {
        this.listener = listener;
        this.standaloneClock = new StandaloneMediaClock(clock);
        useStandaloneClock = true;
    }

    @Override
    public final PlaybackParameters getPlaybackParameters() {
        if (this.rendererClock != null) {
            return this.rendererClock.getPlaybackParameters();
        } else {
            return this.standaloneClock.playbackParameters;
        }
    }

    @Override
    public final void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (this.rendererClock != null) {
            this.rendererClock.setPlaybackParameters(playbackParameters);
            // The renderer clock may not apply the requested parameters exactly, so the value it
            // reports back is what the standalone clock receives.
            playbackParameters = this.rendererClock.getPlaybackParameters();
        }
        standaloneClock.setPlaybackParameters(playbackParameters);
    }

    @Override
    public final long getPositionUs() {
        // Position follows useStandaloneClock alone, which starts true, not whether rendererClock
        // is set.
        return useStandaloneClock
                ? standaloneClock.getPositionUs() : rendererClock.getPositionUs();
    }

    @Override
    public final boolean hasSkippedSilenceSinceLastCall() {
        return useStandaloneClock
                ? false : rendererClock.hasSkippedSilenceSinceLastCall();
    }
}
