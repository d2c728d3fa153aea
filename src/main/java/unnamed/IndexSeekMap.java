/*
 * Seek map backed by a stream's seek table. A requested time is converted to sample units, the
 * floor entry in the table is found, and one or two seek points around the time are returned, with
 * the table's byte offsets shifted by timeOffsetUs. Duration comes from the stream metadata, and
 * seeking is always reported as possible.
 */
package unnamed;

public final class IndexSeekMap implements SeekMap {

    public final StreamMetadata index;
    public final long timeOffsetUs;

    public IndexSeekMap(StreamMetadata index, long timeOffsetUs) {
        this.index = index;
        this.timeOffsetUs = timeOffsetUs;
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDurationUs() {
        return this.index.getDurationUs();
    }

    @Override
    public final SeekMap.SeekPoints getSeekPoints(long timeUs) {
        StreamMetadata index = this.index;
        // A missing seek table fails here, before seekTable is dereferenced below.
        Assertions.checkNotNull(index.seekTable);
        StreamMetadata.SeekTable segmentIndex = index.seekTable;
        long[] timesUs = segmentIndex.sampleNumbers;
        long[] offsets = segmentIndex.offsets;
        // Clamping to [0, totalSamples - 1] keeps requests past either end on a valid sample. At
        // 44100 Hz, timeUs 1000000 gives sample 44100.
        long timeInSegmentsUnits = Util.constrainValue((index.sampleRate * timeUs) / 1000000L, 0L, index.totalSamples - 1L);
        int leastReferencableSegmentIndex = Util.binarySearchFloor(timesUs, timeInSegmentsUnits, false);
        // Index -1 means no table entry qualified, so the first point falls back to time 0 and
        // offset 0.
        long foundTime = leastReferencableSegmentIndex == -1 ? 0L : timesUs[leastReferencableSegmentIndex];
        long foundOffset = leastReferencableSegmentIndex == -1 ? 0L : offsets[leastReferencableSegmentIndex];
        long firstPointTime = (foundTime * 1000000L) / index.sampleRate;
        long timeOffsetUs = this.timeOffsetUs;
        SeekPoint firstSeekPoint = new SeekPoint(firstPointTime, foundOffset + timeOffsetUs);
        // One point is enough when the target lands exactly on an entry's time or when the entry
        // is the last one, since there is no later entry to pair it with.
        if (firstPointTime == timeUs ||
            leastReferencableSegmentIndex == timesUs.length - 1) {
            return new SeekMap.SeekPoints(firstSeekPoint, firstSeekPoint);
        } else {
            // Example at 44100 Hz, with entries at samples 40000 and 80000 (offsets 5000 and
            // 10000) and the floor index on the first. The points are 907029 us at 5000 +
            // timeOffsetUs and 1814058 us at 10000 + timeOffsetUs, because integer division
            // truncates.
            long secondPointTime = (timesUs[leastReferencableSegmentIndex + 1] * 1000000L) / index.sampleRate;
            SeekPoint secondSeekPoint =
                new SeekPoint(
                    secondPointTime, timeOffsetUs + offsets[leastReferencableSegmentIndex + 1]);
            return new SeekMap.SeekPoints(firstSeekPoint, secondSeekPoint);
        }
    }
}
