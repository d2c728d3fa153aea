/*
 * Tracks which byte ranges of one keyed resource are stored, using a sorted set of spans and a
 * separate list of holes. findSpan returns the stored span covering a position, or builds an
 * uncached span that reaches up to the next stored one. getCachedLength uses findSpan at position
 * zero to measure how far cached data runs contiguously (positive result) or how far missing data
 * runs (negative result). isRangeCached checks a range only against the holes list.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.TreeSet;

public final class CachedContent {
    public final String key;
    public ContentMetadata metadata;
    public final TreeSet<SimpleCacheSpan> spans;
    /**
     * Entries with length -1 are open-ended and cover every position from their start onward.
     */
    public final ArrayList<Hole> holes = new ArrayList<>();
    public final int id;

    public static final class Hole {
        public final long length;
        public final long position;

        public Hole(long position, long length) {
            this.position = position;
            this.length = length;
        }
    }

    public CachedContent(int id, String key, ContentMetadata metadata) {
        this.id = id;
        this.key = key;
        this.metadata = metadata;
        this.spans = new TreeSet<>();
    }

    /**
     * Example: spans [0,100) and [100,250), length 300. The floor span [0,100) is cached, so end
     * starts at 100. The next span starts at 100, which is not past end, so end grows to 250.
     * Result: min(250, 300) = 250. If the first span instead starts at 40, findSpan returns an
     * uncached span of length 40 and the result is -40.
     */
    public final long getCachedLength(long length) {
        Preconditions.checkArgument(length >= 0);
        SimpleCacheSpan span = findSpan(0L, length);
        if (span.isCached) {
            long spanLength = span.length;
            long limit = Long.MAX_VALUE;
            if (length >= 0) {
                limit = length;
            }
            long end = span.position + spanLength;
            if (end < limit) {
                // Stops at the first span that begins past the current end, because a gap breaks
                // contiguity.
                for (SimpleCacheSpan next : this.spans.tailSet(span, false)) {
                    long nextPosition = next.position;
                    if (nextPosition > end) {
                        break;
                    }
                    end = Math.max(end, nextPosition + next.length);
                    if (end >= limit) {
                        break;
                    }
                }
            }
            return Math.min(end, length);
        }
        // A span length of -1 means unbounded, so it is treated as Long.MAX_VALUE before clamping
        // to the requested length.
        long missingLength = span.length;
        return -Math.min(missingLength == -1 ? Long.MAX_VALUE : missingLength, length);
    }

    public final SimpleCacheSpan findSpan(long position, long length) {
        SimpleCacheSpan lookup = new SimpleCacheSpan(this.key, position, -1L, -9223372036854775807L, null);
        // floor returns the greatest stored span not above the probe, and ceiling the least not
        // below it, under the spans' own ordering.
        SimpleCacheSpan floor = this.spans.floor(lookup);
        // A floor span counts only if it reaches past position. Otherwise position lies in a gap
        // and an uncached span is built.
        if (floor == null || floor.position + floor.length <= position) {
            SimpleCacheSpan ceiling = this.spans.ceiling(lookup);
            if (ceiling != null) {
                // Example: position 50, next stored span at 80, length 100 gives a gap of 30. With
                // length -1 the gap alone is used. With no later span, the requested length
                // (possibly -1) is kept.
                long gap = ceiling.position - position;
                if (length != -1) {
                    gap = Math.min(gap, length);
                }
                length = gap;
            }
            return new SimpleCacheSpan(this.key, position, length, -9223372036854775807L, null);
        }
        return floor;
    }

    /**
     * Returns true as soon as one hole wholly contains the range. An open-ended hole contains any
     * range starting at or after its position, whatever its length. A bounded hole never contains
     * a range of length -1. Example: hole (10, 20) covers 10 to 30, so range (15, 10), which ends
     * at 25, matches.
     */
    public final boolean isRangeCached(long position, long length) {
        for (int index = 0; index < this.holes.size(); index++) {
            Hole hole = this.holes.get(index);
            long holeLength = hole.length;
            if (holeLength == -1) {
                if (position >= hole.position) {
                    return true;
                }
            } else if (length != -1) {
                long holePosition = hole.position;
                if (holePosition <= position && position + length <= holePosition + holeLength) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || CachedContent.class != other.getClass()) {
            return false;
        }
        CachedContent cachedContent = (CachedContent) other;
        // Compares id, key, spans and metadata; the holes list is not compared.
        return this.id == cachedContent.id && this.key.equals(cachedContent.key) && this.spans.equals(cachedContent.spans) && this.metadata.equals(cachedContent.metadata);
    }

    @Override
    public final int hashCode() {
        // Uses only metadata, id and key, which equal objects always share, so the hash stays
        // consistent with equals.
        return this.metadata.hashCode() + HashCodes.mixString(this.id * 31, 31, this.key);
    }
}
