/*
 * Orders SortKey lists by their first elements only; empty lists throw on get(0).
 */
package unnamed;

import java.util.Comparator;
import java.util.List;

public final class FirstItemComparator implements Comparator<List<AppSorting.SortKey>>
{
    @Override
    public final int compare(final List<AppSorting.SortKey> k1, final List<AppSorting.SortKey> k2)
    {
        return k1.get(0).compareTo(k2.get(0));
    }
}
