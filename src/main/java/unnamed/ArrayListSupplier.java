/*
 * Supplies a new ArrayList on each get call, presized for two values per key.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public final class ArrayListSupplier<V> implements Serializable, Provider2 {
    public final int expectedValuesPerKey;

    public ArrayListSupplier() {
        CollectPreconditions.checkNonnegative(2, "expectedValuesPerKey");
        this.expectedValuesPerKey = 2;
    }

    @Override
    public final Object get() {
        // Each call builds a separate list, so callers never share one.
        return new ArrayList<>(this.expectedValuesPerKey);
    }
}
