package unnamed;

public class ConstantBitrateSeekMap implements SeekMap {

  public final long inputLength;
  public final long firstFrameBytePosition;
  public final int blockSizeBytes;
  public final int bitrate;
  public final boolean allowSeeksIfLengthUnknown;
  public final long durationUs;
  public final long dataSizeBytes;

  /**
   * Creates a {@link ConstantBitrateSeekMap} instance.
   *
   * @param inputLength The length of the media stream in bytes, or -1 if unknown.
   * @param firstFrameBytePosition The byte position of the start of the audio data.
   * @param bitrate The bitrate of the stream in bits per second.
   * @param blockSizeBytes The size of a single frame or packet, or -1 for a size of one byte.
   * @param allowSeeksIfLengthUnknown Whether seeking should be allowed if {@code inputLength} is
   *     -1. Setting this {@code true} can produce seeks beyond the end of the media.
   */
  public ConstantBitrateSeekMap(
      long inputLength,
      long firstFrameBytePosition,
      int bitrate,
      int blockSizeBytes,
      boolean allowSeeksIfLengthUnknown) {
    this.inputLength = inputLength;
    this.firstFrameBytePosition = firstFrameBytePosition;
    // A size of 1 makes block alignment a no-op.
    this.blockSizeBytes = blockSizeBytes == -1 ? 1 : blockSizeBytes;
    this.bitrate = bitrate;
    this.allowSeeksIfLengthUnknown = allowSeeksIfLengthUnknown;
    if (inputLength == -1) {
      this.dataSizeBytes = -1;
      this.durationUs = -9223372036854775807L;
    } else {
      this.dataSizeBytes = inputLength - firstFrameBytePosition;
      this.durationUs = getTimeUs(inputLength);
    }
  }

  @Override
  public boolean isSeekable() {
    return dataSizeBytes != -1 || allowSeeksIfLengthUnknown;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    // Without a known length, every seek goes to the start of data at time 0.
    if (dataSizeBytes == -1 && !allowSeeksIfLengthUnknown) {
      SeekPoint seekPoint = new SeekPoint(0, firstFrameBytePosition);
      return new SeekMap.SeekPoints(seekPoint, seekPoint);
    }

    // First seek point with byte position block alignment.
    long timeToAlignedSeek = timeUs * bitrate / (8 * 1_000_000L);
    // At 128000 bps and 1 s, the raw offset is 16000 bytes. With 417-byte blocks it aligns down to
    // 38 * 417 = 15846.
    long bytesToAlignedSeek = timeToAlignedSeek / blockSizeBytes * blockSizeBytes;

    long bytePositionAdjusted;
    if (dataSizeBytes != -1) {
      // Capped at the last block's start, so a seek never passes the end.
      bytePositionAdjusted = Math.min(bytesToAlignedSeek, dataSizeBytes - blockSizeBytes);
    } else {
      bytePositionAdjusted = bytesToAlignedSeek;
    }

    // Guards data shorter than one block, where the cap above goes negative.
    bytePositionAdjusted = Math.max(bytePositionAdjusted, 0);
    long bytePosition = bytePositionAdjusted + firstFrameBytePosition;
    long timeUs2 = getTimeUs(bytePosition);
    SeekPoint seekPoint = new SeekPoint(timeUs2, bytePosition);

    // Add a second seek point if the aligned seek lands before the requested time.
    if (dataSizeBytes != -1 && timeUs2 < timeUs) {
      long anotherSyncBytePosition = bytePosition + blockSizeBytes;

      // Ensure it's safe to add seek point of anotherSyncBytePosition.
      if (anotherSyncBytePosition < inputLength) {
        long anotherSyncTimeUs = getTimeUs(anotherSyncBytePosition);
        SeekPoint anotherSeekPoint =
            new SeekPoint(anotherSyncTimeUs, anotherSyncBytePosition);
        return new SeekMap.SeekPoints(seekPoint, anotherSeekPoint);
      }
    }

    return new SeekMap.SeekPoints(seekPoint, seekPoint);
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  private long getTimeUs(long position) {
    long positionOffset = Math.max(0L, position - firstFrameBytePosition);
    // Bytes before the first frame count as time 0. For example, 16000 bytes at 128000 bps gives
    // 16000 * 8000000 / 128000 = 1000000 us.
    return positionOffset * 8_000_000L / bitrate;
  }
}
