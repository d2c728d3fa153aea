/*
 * Wraps another ComparatorBase: compare settles every case that involves null by itself and hands
 * only two non-null values to the wrapped ordering, and toString adds a nullsFirst suffix to it.
 */
package unnamed;

import java.io.Serializable;

/**
 * Orders nulls before all other values; non-null values are compared by the wrapped ordering.
 */
public final class NullsFirstComparator<T> extends ComparatorBase<T> implements Serializable {
    public final ComparatorBase<? super T> ordering;

    public NullsFirstComparator(ComparatorBase<? super T> ordering) {
        this.ordering = ordering;
    }

    @Override
    public int compare(T left, T right) {
        // The same reference, including both null, compares equal, so two nulls never reach the
        // wrapped ordering.
        if (left == right) {
            return 0;
        }
        if (left == null) {
            return -1;
        }
        if (right == null) {
            return 1;
        }
        return ordering.compare(left, right);
    }

    @Override
    public String toString() {
        return ordering + ".nullsFirst()";
    }

    private static final long serialVersionUID = 0;
}
