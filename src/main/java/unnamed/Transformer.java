/*
 * Contract mapping a non-null Payload to a Payload or null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Transformer {
  @Nullable
  Payload transform(@NonNull Payload payload);
}
