/*
 * A DataInputStream whose close() does nothing, so closing it leaves the wrapped stream open for
 * its owner.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class NonClosingDataInputStream extends DataInputStream {
    public NonClosingDataInputStream(InputStream stream) {
        super(stream);
    }

    @Override
    public final void close() {
    }
}
