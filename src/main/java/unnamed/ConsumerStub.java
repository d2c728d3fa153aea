/*
 * Casts each value to ConsumedItem and checks only that it is non-null; a value of another type
 * throws ClassCastException.
 */
package unnamed;

import java.util.Objects;

public final class ConsumerStub implements ValueConsumer {
   @Override
   public final void accept(Object value) {
      ConsumedItem item = (ConsumedItem)value;
      Objects.requireNonNull(item);
   }
}
