/*
 * A DataOutputStream whose close() does nothing, so the wrapped stream stays open; since close no
 * longer flushes, callers must flush themselves.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.OutputStream;

public final class NonClosingDataOutputStream extends DataOutputStream {
    public NonClosingDataOutputStream(OutputStream stream) {
        super(stream);
    }

    @Override
    public final void close() {
    }
}
