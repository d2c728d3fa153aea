package unnamed;

/** {@link SeekMap} implementation for block-based binary files, where blocks have a fixed size. */
public class BlockSeekMap implements SeekMap {

    public final long durationUs;
    public final long dataStartPosition;
    public final long dataEndPosition;
    public final int bitrate;
    public final int blockAlign;
    public final long dataSize;
    public final boolean seekable;

    /**
     * @param dataEndPosition The end position of the data in the file, or -1 if unknown.
     * @param dataStartPosition The start position of the data in the file.
     * @param bitrate The bitrate in bits/second.
     * @param blockAlign The alignment of data blocks, or -1 for 1. Seeks will be adjusted to be a
     *     multiple of this value.
     * @param seekable Whether seeking is allowed when the end position is unknown.
     */
    public BlockSeekMap(
            long dataEndPosition,
            long dataStartPosition,
            int bitrate,
            int blockAlign,
            boolean seekable) {
        this.dataStartPosition = dataStartPosition;
        this.dataEndPosition = dataEndPosition;
        this.bitrate = bitrate;
        // An alignment of -1 becomes 1, and then the rounding below leaves positions unchanged.
        this.blockAlign = blockAlign == -1 ? 1 : blockAlign;
        this.seekable = seekable;

        // -1 marks an unknown end position and data size.
        if (dataEndPosition == -1L) {
            dataSize = -1L;
            // When the end is unknown, the duration stays at this sentinel and the data size at
            // -1.
            durationUs = -9223372036854775807L;
        } else {
            dataSize = dataEndPosition - dataStartPosition;
            durationUs = maxDurationUs(dataStartPosition, dataEndPosition, bitrate);
        }
    }

    @Override
    public final boolean isSeekable() {
        return dataSize != -1L || seekable;
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        if (dataSize == -1L && !seekable) {
            SeekPoint seekPoint = new SeekPoint(0, dataStartPosition);
            return new SeekPoints(seekPoint, seekPoint);
        }

        // Time is converted to a byte offset. For example, timeUs 1,000,000 at 1,411,200 bits/s
        // gives 176,400 bytes, which is then rounded down to a multiple of blockAlign.
        long targetPosition = (timeUs * bitrate) / 8000000L;
        targetPosition = (targetPosition / blockAlign) * blockAlign;
        if (dataSize != -1L) {
            // The offset is capped at the start of the last block so a seek never lands past the
            // data.
            targetPosition = Math.min(targetPosition, dataSize - blockAlign);
        }
        targetPosition = Math.max(targetPosition, 0) + dataStartPosition;
        long targetTimeUs = maxDurationUs(dataStartPosition, targetPosition, bitrate);
        SeekPoint seekPoint = new SeekPoint(targetTimeUs, targetPosition);

        // A second point at the next block is offered only when the aligned point is before the
        // requested time and that next block still starts inside the data.
        if (dataSize != -1L
                && targetTimeUs < timeUs
                && targetPosition + blockAlign < dataEndPosition) {
            long secondTargetPosition = targetPosition + blockAlign;
            long secondTargetTimeUs = maxDurationUs(dataStartPosition, secondTargetPosition, bitrate);
            SeekPoint secondSeekPoint = new SeekPoint(secondTargetTimeUs, secondTargetPosition);
            return new SeekPoints(seekPoint, secondSeekPoint);
        }
        return new SeekPoints(seekPoint, seekPoint);
    }

    /**
     * Returns the time in microseconds at the given end position, given the data start position and
     * the bitrate.
     */
    private static long maxDurationUs(long dataStartPosition, long dataEndPosition, int bitrate) {
        long maxDataSizeBytes = Math.max(0L, dataEndPosition - dataStartPosition);
        // The byte count is multiplied before dividing to keep precision. For example, 176,400
        // bytes at 1,411,200 bits/s gives 1,000,000 us.
        return maxDataSizeBytes * 8000000L / bitrate;
    }
}
