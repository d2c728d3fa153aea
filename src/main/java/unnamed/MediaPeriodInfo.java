/*
 * Immutable value describing one media period: id, start, requested and content positions,
 * duration, and four flags. The constructor rejects flag combinations that break its rules. The
 * with- methods return this when the value is unchanged. equals and hashCode cover every field.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class MediaPeriodInfo {

  public final com.google.android.exoplayer2.source.h.b mediaPeriodId;

  public final long requestedPositionUs;

  public final long startPositionUs;

  public final long durationUs;

  public final long contentPositionUs;

  public final boolean isLastInPeriod;

  public final boolean isFinal;

  public final boolean isDynamic;

  public final boolean hasPostRoll;

  /**
   * Parameter order differs from field order: startPositionUs comes before requestedPositionUs,
   * and isDynamic before isFinal, so callers must follow this signature.
   */
  public MediaPeriodInfo(
          com.google.android.exoplayer2.source.h.b mediaPeriodId,
          long startPositionUs,
          long requestedPositionUs,
          long durationUs,
          long contentPositionUs,
          boolean isLastInPeriod,
          boolean isDynamic,
          boolean isFinal,
          boolean hasPostRoll) {
    // Assert required consistency between properties.
    Checks.checkArgument(!hasPostRoll || isDynamic);
    // hasPostRoll and isFinal each require isDynamic, and isLastInPeriod excludes all three; for
    // example, isLastInPeriod with isDynamic fails the check.
    Checks.checkArgument(!isFinal || isDynamic);
    Checks.checkArgument(!isLastInPeriod || (!isDynamic && !isFinal && !hasPostRoll));
    this.mediaPeriodId = mediaPeriodId;
    this.startPositionUs = startPositionUs;
    this.requestedPositionUs = requestedPositionUs;
    this.durationUs = durationUs;
    this.contentPositionUs = contentPositionUs;
    this.isLastInPeriod = isLastInPeriod;
    this.isDynamic = isDynamic;
    this.isFinal = isFinal;
    this.hasPostRoll = hasPostRoll;
  }

  /** Returns a copy of the info with the given {@link #requestedPositionUs}. */
  public MediaPeriodInfo withRequestedPositionUs(long requestedPositionUs) {
    // Equal input returns the same instance without allocating; otherwise the copy runs the
    // constructor checks again.
    return requestedPositionUs == this.requestedPositionUs
            ? this
            : new MediaPeriodInfo(
            mediaPeriodId,
            startPositionUs,
            requestedPositionUs,
            durationUs,
            contentPositionUs,
            isLastInPeriod,
            isDynamic,
            isFinal,
            hasPostRoll);
  }

  /** Returns a copy of the info with the given {@link #startPositionUs}. */
  public MediaPeriodInfo withStartPositionUs(long startPositionUs) {
    return startPositionUs == this.startPositionUs
            ? this
            : new MediaPeriodInfo(
            mediaPeriodId,
            startPositionUs,
            requestedPositionUs,
            durationUs,
            contentPositionUs,
            isLastInPeriod,
            isDynamic,
            isFinal,
            hasPostRoll);
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    MediaPeriodInfo that = (MediaPeriodInfo) o;

    if (startPositionUs != that.startPositionUs) {
      return false;
    }
    if (requestedPositionUs != that.requestedPositionUs) {
      return false;
    }
    if (durationUs != that.durationUs) {
      return false;
    }
    if (contentPositionUs != that.contentPositionUs) {
      return false;
    }
    if (isLastInPeriod != that.isLastInPeriod) {
      return false;
    }
    if (isDynamic != that.isDynamic) {
      return false;
    }
    if (isFinal != that.isFinal) {
      return false;
    }
    if (hasPostRoll != that.hasPostRoll) {
      return false;
    }
    // The id is compared last, after the cheaper primitive fields.
    return Util.areEqual(mediaPeriodId, that.mediaPeriodId);
  }

  @Override
  public int hashCode() {
    int result = 17;
    result = 31 * result + mediaPeriodId.hashCode();
    // The (int) casts keep only the low 32 bits, so positions that differ by exactly 2^32 hash
    // alike; this still agrees with equals.
    result = 31 * result + (int) startPositionUs;
    result = 31 * result + (int) requestedPositionUs;
    result = 31 * result + (int) durationUs;
    result = 31 * result + (int) contentPositionUs;
    result = 31 * result + (isLastInPeriod ? 1 : 0);
    result = 31 * result + (isDynamic ? 1 : 0);
    result = 31 * result + (isFinal ? 1 : 0);
    result = 31 * result + (hasPostRoll ? 1 : 0);
    return result;
  }
}
