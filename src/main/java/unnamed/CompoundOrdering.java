/*
 * Chains two comparators so the second breaks ties left by the first; equality, hashing and the
 * string form all follow the comparator array, so two instances built from equal comparators in
 * the same order are equal.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Comparator;

/**
 * An ordering that tries each of several component orderings in turn until one of them returns a
 * non-zero result.
 */
@SuppressWarnings("unchecked")
public final class CompoundOrdering<T> extends ComparatorBase<T>
        implements Serializable {
    /**
     * Always holds exactly the two constructor arguments, primary at index 0, so the primary
     * decides unless it returns 0.
     */
    public final Comparator<? super T>[] comparators;

    public CompoundOrdering(Comparator<? super T> primary, Comparator<? super T> secondary) {
        this.comparators = (Comparator<? super T>[]) new Comparator[] {primary, secondary};
    }

    @Override
    public final int compare(T left, T right) {
        for (int i = 0; i < comparators.length; i++) {
            int result = comparators[i].compare(left, right);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof CompoundOrdering) {
            CompoundOrdering<?> that = (CompoundOrdering<?>) object;
            // Compares element by element, so swapping primary and secondary yields an unequal
            // ordering.
            return Arrays.equals(this.comparators, that.comparators);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(comparators);
    }

    @Override
    public final String toString() {
        return "Ordering.compound(" + Arrays.toString(comparators) + ")";
    }

    private static final long serialVersionUID = 0;
}
