/*
 * Immutable pair of a time in microseconds and a byte position with value equality; ORIGIN is time
 * 0 at position 0.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class SeekPoint {
    public static final SeekPoint ORIGIN = new SeekPoint(0, 0);
    public final long position;
    public final long timeUs;

    /**
     * Arguments come time first, then position.
     */
    public SeekPoint(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }

    public final boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires the exact class, so only another SeekPoint can be equal.
        if (obj == null || SeekPoint.class != obj.getClass()) {
            return false;
        }
        SeekPoint seekPoint = (SeekPoint) obj;
        return this.timeUs == seekPoint.timeUs && this.position == seekPoint.position;
    }

    public final int hashCode() {
        // Each long is cut to its low 32 bits before mixing; e.g. time 2 and position 5 hash to
        // 67.
        return (((int) this.timeUs) * 31) + ((int) this.position);
    }

    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder("[timeUs=").append(this.timeUs).append(", position=");
        return stringBuilder.append(this.position).append("]").toString();
    }
}
