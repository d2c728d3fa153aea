/*
 * Mutable cursor state for reading an int array: offset and length, read and write positions, mark
 * and limit, collected items, a pending count and a finished flag.
 */
package unnamed;

import java.util.ArrayList;

public final class ReadState {

    public int[] values = null;
    public int offset;
    public int length;
    public int readIndex = 0;
    public int writeIndex = 0;
    public ReadDecoder decoder;

    public int mark;
    public int limit;

    public final ArrayList items = new ArrayList();

    public int pendingCount;
    public boolean finished;
}
