/*
 * Returns boxed true only for a null argument, false otherwise.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class NullCheckPredicate implements Function1 {
    @Override
    public final Object invoke(final Object obj) {
        return obj == null;
    }
}
