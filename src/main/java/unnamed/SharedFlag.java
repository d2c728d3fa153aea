/*
 * Process-wide atomic switch that starts true and can be read or set from any thread.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class SharedFlag {
    public static final AtomicBoolean enabled = new AtomicBoolean(true);
}
