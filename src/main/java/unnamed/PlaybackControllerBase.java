/*
 * Player operations written against the concrete player. Each method casts this to CuesHolder, so
 * calling one on any other subclass throws ClassCastException. clearMediaItems removes every media
 * source holder, masks playback info for the new timeline, sends the same removal to the internal
 * player and publishes the state. seekToDefaultPosition masks a seek to the current item's default
 * position and sends it. Both call verifyApplicationThread and, when they act, raise
 * pendingOperationAcks.
 */
package unnamed;

import android.util.Pair;

import java.util.ArrayList;

public abstract class PlaybackControllerBase implements PlayerListeners {
  public final Timeline.Window window = new Timeline.Window();

  public final void clearMediaItems() {
    CuesHolder holder = (CuesHolder) this;
    holder.verifyApplicationThread();
    ArrayList holders = holder.mediaSourceHolders;
    int mediaSourceCount = holders.size();
    // The removal count is min(MAX_VALUE, size), so the whole list goes; for example, 3 holders
    // give a count of 3.
    int mediaSourceIndex = Math.min(Integer.MAX_VALUE, mediaSourceCount);
    // With no holders nothing happens, not even a state update.
    if (mediaSourceCount > 0 && mediaSourceIndex != 0) {
      PlaybackInfo playbackInfo = holder.playbackInfo;
      // The window and content position are captured before removal, so the new position can be
      // derived from the old timeline.
      int currentWindowIndex = holder.getCurrentWindowIndexInternal(playbackInfo);
      long currentPosition = holder.getContentPositionInternal(playbackInfo);
      Timeline currentTimeline = playbackInfo.timeline;
      int oldMediaItemCount = holders.size();
      holder.pendingOperationAcks++;
      // Removes from the end downward, so the indices not yet removed stay valid.
      for (int i = mediaSourceIndex - 1; i >= 0; i--) {
        holders.remove(i);
      }
      holder.shuffleOrder = holder.shuffleOrder.cloneAndRemove(mediaSourceIndex);
      ConcatenatedTimeline timeline = new ConcatenatedTimeline(holders, holder.shuffleOrder);
      Pair periodPositionUs = null;
      // If either timeline is empty, the position is resolved directly; going from non-empty to
      // empty gives window -1 and an unset position.
      if (currentTimeline.isEmpty() || timeline.isEmpty()) {
        boolean windowReset = !currentTimeline.isEmpty() && timeline.isEmpty();
        int currentWindowIndex2 = -1;
        if (!windowReset) {
          currentWindowIndex2 = currentWindowIndex;
        }
        if (windowReset) {
          currentPosition = -9223372036854775807L;
        }
        periodPositionUs = holder.getPeriodPosition(timeline, currentWindowIndex2, currentPosition);
      } else {
        // Otherwise the old period's position is found. If that period is gone from the new
        // timeline, a subsequent period's window is used at its default position, or an unset
        // position when none exists.
        periodPositionUs = currentTimeline.getPeriodPositionUs(holder.window, holder.period, currentWindowIndex, Util.msToUs(currentPosition));
        Object periodUid = periodPositionUs.first;
        if (timeline.getIndexOfPeriod(periodUid) == -1) {
          int nextWindowIndex = PlayerInternal.resolveSubsequentPeriod(holder.window, holder.period, 0, false, periodUid, currentTimeline, timeline);
          if (nextWindowIndex != -1) {
            timeline.getWindow(nextWindowIndex, holder.window, 0);
            periodPositionUs = holder.getPeriodPosition(timeline, nextWindowIndex, Util.usToMs(holder.window.defaultPositionUs));
          } else {
            periodPositionUs = holder.getPeriodPosition(timeline, -1, -9223372036854775807L);
          }
        }
      }
      PlaybackInfo newPlaybackInfo = holder.maskTimelineAndPosition(playbackInfo, timeline, periodPositionUs);
      int playbackState = newPlaybackInfo.playbackState;
      // Moves to state 4 only when the state is neither 1 nor 4, the removal covered every old
      // item, and the old window index is no longer inside the new timeline.
      if (!(playbackState == 1 || playbackState == 4 || mediaSourceIndex <= 0 || mediaSourceIndex != oldMediaItemCount || currentWindowIndex < newPlaybackInfo.timeline.getWindowCount())) {
        newPlaybackInfo = newPlaybackInfo.copyWithPlaybackState(4);
      }
      // The internal player receives the same count and shuffle order, so its list matches this
      // one.
      holder.internalPlayer.handler.obtainRemoveMessage(mediaSourceIndex, holder.shuffleOrder).sendToTarget();
      // The third argument is true only when the masked period's uid differs from the current one.
      holder.updatePlaybackInfo(newPlaybackInfo, 0, !newPlaybackInfo.periodId.periodUid.equals(holder.playbackInfo.periodId.periodUid), 4, holder.getCurrentPositionUsInternal(newPlaybackInfo), -1);
    }
  }

  public final boolean isPlaying() {
    CuesHolder holder = (CuesHolder) this;
    // True only in state 3, with play-when-ready set and suppression reason 0.
    if (holder.getPlaybackState() == 3 && holder.getPlayWhenReady() && holder.getPlaybackSuppressionReason() == 0) {
      return true;
    }
    return false;
  }

  public final void seekToDefaultPosition() {
    CuesHolder holder = (CuesHolder) this;
    int mediaItemIndex = holder.getCurrentMediaItemIndex();
    holder.verifyApplicationThread();
    // Index -1 means there is no current item, and the seek is skipped.
    if (mediaItemIndex != -1) {
      Preconditions.checkArgument(mediaItemIndex >= 0);
      Timeline timeline = holder.playbackInfo.timeline;
      // The seek happens only when the timeline is empty or the index falls inside it.
      if (timeline.isEmpty() || mediaItemIndex < timeline.getWindowCount()) {
        holder.analyticsCollector.notifySeekStarted();
        holder.pendingOperationAcks++;
        // While an ad plays, the seek is dropped, but an update carrying one operation ack is
        // posted so the pending count raised above is settled.
        if (holder.isPlayingAd()) {
          PlayerLog.warn("ExoPlayerImpl", "seekTo ignored because an ad is playing");
          PlayerInternal.PlaybackInfoUpdate playbackInfoUpdate = new PlayerInternal.PlaybackInfoUpdate(holder.playbackInfo);
          playbackInfoUpdate.incrementPendingOperationAcks(1);
          CuesHolder player = (CuesHolder) holder.playbackInfoUpdateListener.player;
          player.applicationHandler.post(new MediaActionRunnable(1, player, playbackInfoUpdate));
          return;
        }
        PlaybackInfo newPlaybackInfo = holder.playbackInfo;
        int playbackState = newPlaybackInfo.playbackState;
        // State 3, or state 4 on a non-empty timeline, is masked to state 2 while the seek is
        // processed.
        if (playbackState == 3 || (playbackState == 4 && !timeline.isEmpty())) {
          newPlaybackInfo = holder.playbackInfo.copyWithPlaybackState(2);
        }
        // Read before masking, so the update can report the item the player was on.
        int oldMaskingMediaItemIndex = holder.getCurrentMediaItemIndex();
        PlaybackInfo newPlaybackInfo2 = holder.maskTimelineAndPosition(newPlaybackInfo, timeline, holder.getPeriodPosition(timeline, mediaItemIndex, -9223372036854775807L));
        long positionUs = -9223372036854775807L;
        // The seek target is the default position of the chosen item, marked by the unset sentinel.
        holder.internalPlayer.handler.obtainMessage(3, new PlayerInternal.SeekPosition(timeline, mediaItemIndex, positionUs)).sendToTarget();
        holder.updatePlaybackInfo(newPlaybackInfo2, 0, true, 1, holder.getCurrentPositionUsInternal(newPlaybackInfo2), oldMaskingMediaItemIndex);
      }
    }
  }
}
