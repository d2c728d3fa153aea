/*
 * Holds the polling state for an AudioTrack's timestamps. setState moves between five numbered
 * states, and each state sets how long to wait before the next poll. State 0 also clears the
 * frame-position bookkeeping.
 */
package unnamed;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

import androidx.annotation.Nullable;

public final class AudioTimestampPoller {
    /**
     * Created by the constructor for the given track, so reset() finds it non-null.
     */
    @Nullable
    public final TimestampSnapshot timestampHolder;
    /**
     * Cleared to 0 by state 0.
     */
    public long framePositionBase;
    /**
     * Set to -1 by state 0, meaning no position has been recorded yet.
     */
    public long lastFramePosition;
    public int state;
    /**
     * Interval between polls, set by each state: 10000 for states 0 and 1, 10000000 for states 2
     * and 3, and 500000 for state 4.
     */
    public long sleepIntervalUs;
    /**
     * Set in state 0 to System.nanoTime()/1000, the current monotonic time in microseconds.
     */
    public long lastTimeUs;

    public AudioTimestampPoller(AudioTrack track) {
        this.timestampHolder = new TimestampSnapshot(track);
        this.reset();
    }

    public final void reset() {
        TimestampSnapshot snapshot = this.timestampHolder;
        if (snapshot != null) {
            this.setState(0);
        }

    }

    /**
     * Stores the state before applying its settings. Any value outside 0 to 4 throws
     * IllegalStateException after the field has already been updated. State 2 breaks out to the
     * shared tail, so it gets the same interval as state 3.
     */
    public final void setState(final int state) {
        this.state = state;
        switch(state) {
            case 0:
                this.framePositionBase = 0L;
                this.lastFramePosition = -1L;
                this.lastTimeUs = System.nanoTime() / 1000L;
                this.sleepIntervalUs = 10000L;
                return;
            case 1:
                this.sleepIntervalUs = 10000L;
                return;
            case 2:
                break;
            case 3:
                this.sleepIntervalUs = 10000000L;
                return;
            case 4:
                this.sleepIntervalUs = 500000L;
                return;
            default:
                throw new IllegalStateException();
        }

        this.sleepIntervalUs = 10000000L;
    }

    /**
     * Pairs the track with one reusable AudioTimestamp. The remaining fields start at zero or
     * false.
     */
    public static final class TimestampSnapshot {
        public final AudioTimestamp timestamp;
        public final AudioTrack track;
        public long framePosition;
        public long pendingPosition;
        public long lastNanoTime;
        public boolean hasPendingTimestamp;
        public long lastTimeUs;

        public TimestampSnapshot(AudioTrack track) {
            this.track = track;
            this.timestamp = new AudioTimestamp();
        }
    }
}
