/*
 * Casts both arguments to Comparable and returns whatever the external static helper g yields for
 * the pair.
 */
package unnamed;

import java.util.function.BiFunction;

public final class ComparableCombiner2 implements BiFunction {
   @Override
   public final Object apply(Object left, Object right) {
      return com.mbridge.msdk.config.component.common.express.operator.f.g((Comparable)left, (Comparable)right);
   }
}
