package unnamed;

/**
 * Maps stream timestamps so the first one adjusted lands on baseTimestamp, and later ones keep
 * their distance from it.
 */
public final class TimestampAdjuster {

  private static final long TIME_UNSET = -9223372036854775807L;
  private static final long MICROS_PER_SECOND = 1000000L;
  /**
   * 2^33: PTS values wrap after this many 90 kHz ticks, about 95443 seconds or 26.5 hours.
   */
  private static final long MAX_PTS_PLUS_ONE = 0x200000000L;
  /**
   * Offset stays 0, so timestamps pass through unchanged.
   */
  private static final long MODE_NO_OFFSET = Long.MAX_VALUE;
  /**
   * The start value comes from threadLocalTimestamp on the first adjustment.
   */
  private static final long MODE_SHARED = Long.MAX_VALUE - 1; // = 0x7FFFFFFFFFFFFFFEL.

  public final ThreadLocal<Long> threadLocalTimestamp;

  public long baseTimestamp;

  public long rolloverOffset;

  public long lastTimestamp;


  public TimestampAdjuster(long initialTimestamp) {
    this.threadLocalTimestamp = new ThreadLocal<>();
    reset(initialTimestamp);
  }

  public synchronized long getFirstTimestamp() {
    // Neither special mode has a fixed first timestamp.
    if (baseTimestamp == MODE_NO_OFFSET || baseTimestamp == MODE_SHARED) {
      return TIME_UNSET;
    }
    return baseTimestamp;
  }

  public synchronized void reset(long initialTimestamp) {
    baseTimestamp = initialTimestamp;
    // TIME_UNSET means the offset is not yet computed; the first adjustTimestamp call sets it.
    rolloverOffset = initialTimestamp == MODE_NO_OFFSET ? 0 : TIME_UNSET;
    lastTimestamp = TIME_UNSET;
  }

  
  public synchronized long adjustTsTimestamp(long pts90Khz) {
    if (pts90Khz == TIME_UNSET) {
      return TIME_UNSET;
    }
    if (lastTimestamp != TIME_UNSET) {
      // The wrap count for the current PTS may be closestWrapCount or (closestWrapCount + 1), or
      // (closestWrapCount - 1) and we need to adjust to the wrap count that will give a timestamp
      // closest to lastSample.
      long lastPts = lastTimestamp * 90000 / MICROS_PER_SECOND;
      // This rounds to the nearest wrap. Example: lastPts = 2^33 - 100 and pts 50 gives count 1,
      // and 2^33 + 50 wins at distance 150.
      long closestWrapCount = (lastPts + (MAX_PTS_PLUS_ONE / 2)) / MAX_PTS_PLUS_ONE;
      long ptsWrapBelow = (closestWrapCount - 1) * MAX_PTS_PLUS_ONE + pts90Khz;
      long ptsWrapAbove = closestWrapCount * MAX_PTS_PLUS_ONE + pts90Khz;
      pts90Khz =
          Math.abs(ptsWrapBelow - lastPts) < Math.abs(ptsWrapAbove - lastPts)
              ? ptsWrapBelow
              : ptsWrapAbove;
    }
    // 90000 ticks make 1_000_000 µs, so 180000 becomes 2_000_000.
    return adjustTimestamp(pts90Khz * MICROS_PER_SECOND / 90000);
  }
  
  public synchronized long adjustTsTimestampGreaterThanPrevious(long pts90Khz) {
    if (pts90Khz == TIME_UNSET) {
      return TIME_UNSET;
    }
    if (lastTimestamp != TIME_UNSET) {
      // The wrap count for the current PTS may be closestWrapCount or (closestWrapCount + 1); use
      // the one that gives a timestamp not less than the last one.
      long lastScaledPts = lastTimestamp * 90000 / MICROS_PER_SECOND;
      // Example: last 2^33 + 10 and pts 5 give 2^33 + 5, which is below last, so the result
      // becomes 2^34 + 5.
      long closestWrapCount = lastScaledPts / MAX_PTS_PLUS_ONE;
      long ptsSuffix = pts90Khz;
      pts90Khz = closestWrapCount * MAX_PTS_PLUS_ONE + ptsSuffix;
      if (pts90Khz < lastScaledPts) {
        pts90Khz += MAX_PTS_PLUS_ONE;
      }
    }
    // Calculate microseconds before offsetting, so we don't need to worry about overflowing 64-bit
    // integer range.
    long mediaTimestampUs = pts90Khz * MICROS_PER_SECOND / 90000;
    return adjustTimestamp(mediaTimestampUs);
  }

  public synchronized long adjustTimestamp(long timeUs) {
    if (timeUs == TIME_UNSET) {
      return TIME_UNSET;
    }
    if (rolloverOffset == TIME_UNSET) {
      long initialTimestamp = baseTimestamp;
      if (initialTimestamp == MODE_SHARED) {
        Long sharedTimestamp = threadLocalTimestamp.get();
        // The calling thread must have set threadLocalTimestamp, or this throws
        // NullPointerException.
        sharedTimestamp.getClass();
        initialTimestamp = sharedTimestamp;
      }
      // Example: base 0 and first timeUs 5_000_000 give offset -5_000_000.
      rolloverOffset = initialTimestamp - timeUs;
      // Notify threads waiting for adjustTimestamp to be calculated.
      this.notifyAll();
    }
    lastTimestamp = timeUs;
    return timeUs + rolloverOffset;
  }

}
