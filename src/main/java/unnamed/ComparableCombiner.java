/*
 * Casts both arguments to Comparable and returns operator.f.i applied to them; a non-Comparable
 * argument throws ClassCastException.
 */
package unnamed;

import java.util.function.BiFunction;

public final class ComparableCombiner implements BiFunction {

    @Override
    public final Object apply(final Object c1, final Object c2) {
        Comparable first = (Comparable) c1;
        Comparable second = (Comparable) c2;

        return com.mbridge.msdk.config.component.common.express.operator.f.i(first, second);
    }

}
