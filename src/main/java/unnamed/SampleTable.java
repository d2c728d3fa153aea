/*
 * Holds parallel per-sample arrays for a track (offsets, sizes, timestamps and flags) and finds
 * keyframe samples by time. The constructor checks that all four arrays have the same length and
 * marks the last sample with an extra flag bit.
 */
package unnamed;

public final class SampleTable {
    public final long[] timestamps;
    public final long[] offsets;

    public final long durationUs;
    public final Track track;
    public final int length;
    public final int maximumSize;
    public final int[] sizes;
    public final int[] flags;

    public SampleTable(Track track, long[] offsets, int[] sizes, int maximumSize, long[] timestamps, int[] flags, long durationUs) {
        // Every array is indexed by sample number, so mismatched lengths are rejected before
        // anything is stored.
        Checks.checkArgument(sizes.length == timestamps.length);
        Checks.checkArgument(offsets.length == timestamps.length);
        Checks.checkArgument(flags.length == timestamps.length);
        this.track = track;
        this.offsets = offsets;
        this.sizes = sizes;
        this.maximumSize = maximumSize;
        this.timestamps = timestamps;
        this.flags = flags;
        this.durationUs = durationUs;
        this.length = offsets.length;

        // flags is kept by reference, so OR-ing 536870912 into the last entry also changes the
        // caller's array. An empty table is left untouched.
        int[] flags2 = this.flags;
        if (flags2.length > 0) {
            flags2[flags2.length - 1] |= 536870912;
        }
    }

    /**
     * Scans forward from SearchUtil.binarySearch's result to the first sample whose flags include
     * value 1, and returns -1 when none follows. Only that index and later ones are examined.
     */
    public final int findKeyframeIndex(long timeUs) {
        long[] times = this.timestamps;
        for (int i = SearchUtil.binarySearch(times, timeUs, true); i < times.length; i++) {
            if ((this.flags[i] & 1) != 0) {
                return i;
            }
        }
        return -1;
    }
}
