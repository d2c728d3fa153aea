/*
 * Orders timed entries by timestamp. Both getClass calls make a null entry throw
 * NullPointerException. A null first timestamp returns -1 before the second is checked, so two
 * null timestamps also give -1. The final comparison passes the second timestamp before the first.
 */
package unnamed;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        TimedEntry first = (TimedEntry) obj;
        TimedEntry second = (TimedEntry) obj2;
        second.getClass();
        first.getClass();
        Long firstTimestamp = first.timestamp;
        if (firstTimestamp == null) {
            return -1;
        }
        long longValue = firstTimestamp.longValue();
        Long secondTimestamp = second.timestamp;
        if (secondTimestamp == null) {
            return 1;
        }
        return NullChecks.compareLongs(secondTimestamp, longValue);
    }
}
