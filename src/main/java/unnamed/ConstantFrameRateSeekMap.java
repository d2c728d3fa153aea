package unnamed;

import java.math.RoundingMode;

/** {@link SeekMap} for streams with constant frame sizes. */
public final class ConstantFrameRateSeekMap implements SeekMap {

  public final MpegFrameHeader header;
  public final int framesPerSecond;
  public final long firstFrameOffset;
  public final long frameCount;
  public final long durationUs;

  /**
   * Constructs a {@link ConstantFrameRateSeekMap}.
   *
   * <p>All positions and sizes are in bytes.
   *
   * @param header The frame header shared by all frames.
   * @param framesPerSecond Used for computing the duration.
   * @param firstFrameOffset The offset of the frame of index 0.
   * @param inputLength The length of the input.
   */
  public ConstantFrameRateSeekMap(
      MpegFrameHeader header, int framesPerSecond, long firstFrameOffset, long inputLength) {
    this.header = header;
    this.framesPerSecond = framesPerSecond;
    this.firstFrameOffset = firstFrameOffset;
    // A trailing partial frame is dropped. For example, (10000 - 400) / 960 = 10 frames.
    this.frameCount = (inputLength - firstFrameOffset) / header.frameSize;
    this.durationUs = frameToTimeUs(frameCount);
  }

  @Override
  public boolean isSeekable() {
    return true;
  }

  @Override
  public SeekMap.SeekPoints getSeekPoints(long timeUs) {
    // Calculate seek frame.
    long seekFrame = (timeUs * header.sampleRate) / (framesPerSecond * 1_000_000L);
    // Clamped so a seek past the end lands on the last frame.
    seekFrame = Defaults.constrainValue(seekFrame, 0L, frameCount - 1);

    // Calculate byte position, adjusting so the first frame seeks to the byte offset of the first
    // frame.
    long seekPosition = firstFrameOffset + seekFrame * header.frameSize;
    long seekTimeUs = frameToTimeUs(seekFrame);
    SeekPoint seekPoint = new SeekPoint(seekTimeUs, seekPosition);
    // One point suffices when the frame time reaches the target or no later frame exists.
    if (seekTimeUs >= timeUs || seekFrame == frameCount - 1) {
      return new SeekMap.SeekPoints(seekPoint, seekPoint);
    } else {
      long secondSeekFrame = seekFrame + 1;
      long secondSeekPosition = firstFrameOffset + secondSeekFrame * header.frameSize;
      long secondSeekTimeUs = frameToTimeUs(secondSeekFrame);
      SeekPoint secondSeekPoint =
          new SeekPoint(secondSeekTimeUs, secondSeekPosition);
      return new SeekMap.SeekPoints(seekPoint, secondSeekPoint);
    }
  }

  @Override
  public long getDurationUs() {
    return durationUs;
  }

  public long frameToTimeUs(long frame) {
    long frameTimeDivisor = frame * framesPerSecond;
    int sdkInt = Defaults.sdkInt;
    // Computed as frame * framesPerSecond * 1000000 / sampleRate, rounded down.
    return Defaults.scaleLargeValue(
        frameTimeDivisor, 1_000_000L, header.sampleRate, RoundingMode.FLOOR);
  }
}
