/*
 * Orders TimedItem values by ascending time, and falls back to the items' own compareTo when two
 * items have equal times.
 */
package unnamed;

import java.util.Comparator;

public final class EventOrderComparator implements Comparator<TimedItem> {

    @Override
    public final int compare(TimedItem item1, TimedItem item2) {
        final long time1 = item1.time;
        final long time2 = item2.time;
        if (time1 - time2 == 0) {
            return item1.compareTo(item2);
        } else if (time1 < time2) {
            return -1;
        } else {
            return 1;
        }
    }
}
