/*
 * Seek map built from two parallel sorted arrays, positions and millisecond times, that converts
 * between them by linear interpolation of neighbouring entries. getTimeUs maps a position to a
 * time, and getSeekPoints maps a clamped time to a position. Both go through interpolate, and
 * results are converted to microseconds.
 */
package unnamed;

import android.util.Pair;

public final class InterpolatingSeekMap implements SeekMap {
  public final long durationUs;
  public final long[] positionsUs;
  public final long[] timesUs;

  @Override
  public final boolean isSeekable() {
    return true;
  }

  public InterpolatingSeekMap(long[] positionsUs2, long[] timesUs2, long durationUs2) {
    this.positionsUs = positionsUs2;
    this.timesUs = timesUs2;
    // The unset-time sentinel means no duration was given, so the last reference time is converted
    // and used instead.
    this.durationUs = durationUs2 == -9223372036854775807L ? Util.msToUs(timesUs2[timesUs2.length - 1]) : durationUs2;
  }

  @Override
  public final long getDataEndPosition() {
    return -1;
  }

  @Override
  public final long getDurationUs() {
    return this.durationUs;
  }

  @Override
  public final long getTimeUs(long positionUs) {
    return Util.msToUs(interpolate(positionUs, this.positionsUs, this.timesUs).second);
  }

  @Override
  public final SeekMapBase.SeekPoints getSeekPoints(long timeUs) {
    // The time is clamped to the range zero to duration and converted to milliseconds before
    // lookup; the single seek point is returned as both points.
    Pair<Long, Long> timeUsToTargetTime = interpolate(Util.usToMs(Util.constrainValue(timeUs, 0, this.durationUs)), this.timesUs, this.positionsUs);
    SeekPoint firstSeekPoint = new SeekPoint(Util.msToUs(timeUsToTargetTime.first), timeUsToTargetTime.second);
    return new SeekMapBase.SeekPoints(firstSeekPoint, firstSeekPoint);
  }

  @Override
  public final int getAverageBitrate() {
    return -2147483647;
  }

  public static Pair<Long, Long> interpolate(long x, long[] xReferences, long[] yReferences) {
    // The floor search picks the reference entry to interpolate from.
    int index = Util.binarySearchFloor(xReferences, x, true);
    long xPrevious = xReferences[index];
    long yPrevious = yReferences[index];
    int nextIndex = index + 1;
    // The last entry has no next point, so that entry itself is returned rather than x, and a
    // lookup past the end snaps back to it.
    if (nextIndex == xReferences.length) {
      return Pair.create(Long.valueOf(xPrevious), Long.valueOf(yPrevious));
    }
    long xNext = xReferences[nextIndex];
    // Equal neighbours give fraction 0, which avoids division by zero. For example, x refs 0 and
    // 1000, y refs 0 and 500 and x = 400 give fraction 0.4, so y = 0 + 200 = 200, truncated to a
    // long.
    double xFraction = xNext == xPrevious ? 0.0d : (((double) x) - ((double) xPrevious)) / ((double) (xNext - xPrevious));
    return Pair.create(Long.valueOf(x), Long.valueOf(((long) (xFraction * ((double) (yReferences[nextIndex] - yPrevious)))) + yPrevious));
  }
}
