/*
 * Maps playback times to byte offsets in PCM data that is split into fixed-size blocks of
 * blockFrames frames each. The constructor derives the block count from the data span and the
 * duration from that count. getSeekPoints picks the block at or before the requested time, and
 * also the next block when the chosen one starts earlier than the time and is not the last.
 */
package unnamed;

/**
 * A {@link SeekMap} for seeking in PCM audio data.
 */
public final class PcmSeekMap implements SeekMap {

    public final WavAudioFormat format;
    public final int blockFrames;
    public final long blockCount;
    public final long durationUs;
    public final long dataStart;

    public PcmSeekMap(WavAudioFormat format, int blockFrames, long dataStart, long dataEnd) {
        this.format = format;
        this.blockFrames = blockFrames;
        this.dataStart = dataStart;
        // Integer division drops a trailing partial block.
        this.blockCount = (dataEnd - dataStart) / format.blockSize;
        this.durationUs = Util.scaleLargeTimestamp(blockCount * blockFrames, 1000000L, format.frameRateHz);
    }

    @Override
    public final boolean isSeekable() {
        return true;
    }

    @Override
    public final long getDurationUs() {
        return durationUs;
    }

    @Override
    public final SeekPoints getSeekPoints(long timeUs) {
        // This value counts blocks, not frames. For example, with frameRateHz 1000, blockFrames 2
        // and timeUs 5000, the result is 5000*1000/2000000 = 2, so the point sits at dataStart + 2
        // * blockSize.
        long timeFrames = (timeUs * format.frameRateHz) / (blockFrames * 1000000L);
        long block = Util.constrainValue(timeFrames, 0, blockCount - 1);
        long blockPosition = dataStart + block * format.blockSize;
        long seekTime = Util.scaleLargeTimestamp(block * blockFrames, 1000000L, format.frameRateHz);
        SeekPoint seekPoint = new SeekPoint(seekTime, blockPosition);
        if (seekTime >= timeUs || block == (blockCount - 1)) {
            return new SeekPoints(seekPoint, seekPoint);
        } else { // block < blockCount - 1
            long nextBlock = block + 1;
            long nextBlockPosition = dataStart + nextBlock * format.blockSize;
            long nextSeekTime = Util.scaleLargeTimestamp(nextBlock * blockFrames, 1000000L, format.frameRateHz);
            SeekPoint nextSeekPoint = new SeekPoint(nextSeekTime, nextBlockPosition);
            return new SeekPoints(seekPoint, nextSeekPoint);
        }
    }
}
