/*
 * Sorts b_2 items by b from high to low, then by c and then d in their natural order.
 */
package unnamed;

import java.util.Comparator;

public final class TrackInfoComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        com.google.android.exoplayer2.ui.b.b_2 t1 = (com.google.android.exoplayer2.ui.b.b_2) o1;
        com.google.android.exoplayer2.ui.b.b_2 t2 = (com.google.android.exoplayer2.ui.b.b_2) o2;
        // Arguments are swapped here, so the larger b comes first.
        int i = Integer.compare(t2.b, t1.b);
        if (i != 0) return i;
        int l = t1.c.compareTo(t2.c);
        if (l != 0) return l;
        return t1.d.compareTo(t2.d);
    }
}
