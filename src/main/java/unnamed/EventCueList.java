/*
 * Keeps TimedCueGroups in a list sorted by start time and answers playback queries from it. The
 * queries are which cues show at a time, the nearest earlier and later event boundaries, and which
 * cues can be discarded. At any time only the latest-started cue counts, and it shows until its
 * end time, or indefinitely when the end is unset. Every query relies on addCue keeping the order.
 */
package unnamed;

import java.util.ArrayList;

public final class EventCueList implements CueResolver {

    /**
     * Marks an unset time; the value is Long.MIN_VALUE + 1, so it never equals Long.MIN_VALUE,
     * which getNextEventTime returns for no next event.
     */
    private static final long TIME_UNSET = -9223372036854775807L;

    public final ArrayList<TimedCueGroup> cues = new ArrayList<>();

    @Override
    public final boolean addCue(TimedCueGroup cue, long currentTimeUs) {
        long cueStartUs = cue.startTimeUs;
        Preconditions.checkArgument(cueStartUs != TIME_UNSET);
        boolean isStartTimeCurrent = cueStartUs <= currentTimeUs && (cue.endTimeUs == TIME_UNSET || currentTimeUs < cue.endTimeUs);
        for (int i = cues.size() - 1; i >= 0; i--) {
            if (cueStartUs >= cues.get(i).startTimeUs) {
                cues.add(i + 1, cue);
                return isStartTimeCurrent;
            }
            if (cues.get(i).startTimeUs <= currentTimeUs) {
                isStartTimeCurrent = false;
            }
        }
        cues.add(0, cue);
        return isStartTimeCurrent;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final com.google.common.collect.f<SubtitleCue> getCuesAt(long currentTimeUs) {
        int index = findCueIndex(currentTimeUs);
        if (index == 0) {
            return (com.google.common.collect.f) com.google.common.collect.j.e;
        }
        TimedCueGroup cue = cues.get(index - 1);
        if (cue.endTimeUs != TIME_UNSET && currentTimeUs >= cue.endTimeUs) {
            return (com.google.common.collect.f) com.google.common.collect.j.e;
        }
        return cue.cues;
    }

    @Override
    public final long getPreviousEventTime(long currentTimeUs) {
        if (cues.isEmpty() || currentTimeUs < cues.get(0).startTimeUs) {
            return TIME_UNSET;
        }
        int i = 1; // we just checked first cue above
        while (i < cues.size()) {
            long startUs = cues.get(i).startTimeUs;
            if (currentTimeUs == startUs) {
                return startUs;
            }
            if (currentTimeUs < startUs) {
                TimedCueGroup cue = cues.get(i - 1);
                return cue.endTimeUs != TIME_UNSET && cue.endTimeUs <= currentTimeUs
                        ? cue.endTimeUs
                        : cue.startTimeUs;
            }
            i++;
        }
        TimedCueGroup cue = (TimedCueGroup) ListUtils.getLast(cues);
        return cue.endTimeUs != TIME_UNSET && currentTimeUs >= cue.endTimeUs
                ? cue.endTimeUs
                : cue.startTimeUs;
    }

    @Override
    public final void clear() {
        cues.clear();
    }

    @Override
    public final long getNextEventTime(long currentTimeUs) {
        if (cues.isEmpty()) {
            return Long.MIN_VALUE;
        }
        if (currentTimeUs < cues.get(0).startTimeUs) {
            return cues.get(0).startTimeUs;
        }
        for (int i = 1; i < cues.size(); i++) {
            TimedCueGroup cue = cues.get(i);
            if (currentTimeUs < cue.startTimeUs) {
                long previousEndTimeUs = cues.get(i - 1).endTimeUs;
                boolean nextCueTimeIsCloser = previousEndTimeUs == TIME_UNSET
                        || previousEndTimeUs <= currentTimeUs
                        || previousEndTimeUs >= cue.startTimeUs;
                return nextCueTimeIsCloser ? cue.startTimeUs : previousEndTimeUs;
            }
        }
        TimedCueGroup lastCue = (TimedCueGroup) ListUtils.getLast(cues);
        return lastCue.endTimeUs == TIME_UNSET || currentTimeUs >= lastCue.endTimeUs
                ? Long.MIN_VALUE
                : lastCue.endTimeUs;
    }

    @Override
    public final void discardCuesBefore(long timeUs) {
        int index = findCueIndex(timeUs);
        if (index > 0) {
            cues.subList(0, index).clear();
        }
    }

    /**
     * Linear scan that stops at the first later start; the result is also the insertion point
     * after all cues started by timeUs.
     */
    public final int findCueIndex(long timeUs) {
        int index = 0;
        while (index < cues.size() && timeUs >= cues.get(index).startTimeUs) {
            index++;
        }
        return index;
    }
}
