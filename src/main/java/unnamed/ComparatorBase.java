/*
 * Base comparator that adds a null-first view wrapping itself.
 */
package unnamed;

import java.util.Comparator;

public abstract class ComparatorBase<T> implements Comparator<T> {
    public <S extends T> ComparatorBase<S> nullsFirst() {
        return new NullsFirstComparator<>(this);
    }
}
