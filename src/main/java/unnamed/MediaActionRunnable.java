/*
 * Runs one of four deferred actions chosen by the type code, on a target and payload fixed at
 * construction. Code 0 passes an exception to a sink error listener. Code 1 applies a playback
 * update to the player state. Code 2 passes its values to LevelPlayNativeAd.d, and any other code
 * passes them to MaxFullscreenAdImpl.t.
 */
package unnamed;

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

import java.util.Arrays;
import java.util.List;

public final class MediaActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    public MediaActionRunnable(int i, Object target, Object payload) {
        type = i;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                androidx.media3.exoplayer.audio.a sink = (androidx.media3.exoplayer.audio.a) target;
                final Exception e = (Exception) payload;
                int i = Defaults.API_LEVEL;
                sink.b.outer.eventListener.onSinkError(e);
                return;
            case 1:
                final CuesHolder cuesHolder = (CuesHolder) target;
                final PlaybackLoop.Update update = (PlaybackLoop.Update) payload;
                boolean playWhenReady = false;
                // Updates are applied only after every pending operation is acknowledged; earlier
                // updates only record their discontinuity, and the newest reason is kept.
                cuesHolder.pendingOperationAcks -= update.operationAcks;
                if (update.hasDiscontinuity) {
                    cuesHolder.pendingDiscontinuityReason = update.discontinuityReason;
                    cuesHolder.pendingDiscontinuity = true;
                }
                if (cuesHolder.pendingOperationAcks == 0) {
                    final Timeline timeline = update.playbackState.timeline;
                    // When the timeline becomes empty, the masking index and position are reset to
                    // −1 and 0, so no stale seek target is kept.
                    if (!cuesHolder.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
                        cuesHolder.maskingWindowIndex = -1;
                        cuesHolder.maskingWindowPositionMs = 0L;
                    }
                    if (!timeline.isEmpty()) {
                        final List<Timeline> timelines = Arrays.asList(((ConcatenatedTimeline) timeline).timelines);
                        // The new timeline must have one child per media source holder; otherwise
                        // checkState throws. With three holders, children 0 to 2 are assigned by
                        // index.
                        Preconditions.checkState(timelines.size() == cuesHolder.mediaSourceHolders.size());
                        for (int j = 0; j < timelines.size(); j++) {
                            ((CuesHolder.SourceHolder) cuesHolder.mediaSourceHolders.get(j)).timeline = (Timeline) timelines.get(j);
                        }
                    }
                    // Stays at this value unless a reported discontinuity actually changes the
                    // period or position.
                    long contentPositionMs = -9223372036854775807L;
                    if (cuesHolder.pendingDiscontinuity) {
                        // True when the period changed or the discontinuity start differs from the
                        // current position; a reported discontinuity that changes neither is
                        // treated as none.
                        playWhenReady = (!update.playbackState.periodId.equals(cuesHolder.playbackState.periodId)
                                || update.playbackState.discontinuityStartPositionUs != cuesHolder.playbackState.positionUs);
                        if (playWhenReady) {
                            // An empty timeline, or a true result from periodId.b(), uses the raw
                            // discontinuity start. Otherwise the period's offset in its window is
                            // added: 2,000,000 plus 500,000 gives 2,500,000.
                            if (timeline.isEmpty() || update.playbackState.periodId.b()) {
                                contentPositionMs = update.playbackState.discontinuityStartPositionUs;
                            } else {
                                timeline.getPeriodByUid(update.playbackState.periodId.a, cuesHolder.period);
                                contentPositionMs = update.playbackState.discontinuityStartPositionUs + cuesHolder.period.positionInWindowUs;
                            }
                        }
                    }
                    // Cleared before the state update, so the next batch of acknowledgements
                    // starts with no discontinuity.
                    cuesHolder.pendingDiscontinuity = false;
                    cuesHolder.updatePlaybackState(update.playbackState, 1, playWhenReady, cuesHolder.pendingDiscontinuityReason, contentPositionMs, -1);
                }
                return;
            case 2:
                LevelPlayNativeAd.d((LevelPlayNativeAd)target, (AdInfo)payload);
                return;
            default:
                MaxFullscreenAdImpl.t((MaxFullscreenAdImpl)target, (String)payload);
        }
    }
}
