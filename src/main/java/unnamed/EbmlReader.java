/*
 * Holds the state for reading EBML-style elements: a stack of open element headers, a varint
 * parser, the current element's id and sizes, and a callback for output. Its one shown method
 * reads fixed-width unsigned integers into a reusable scratch buffer.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayDeque;

public final class EbmlReader {

    /** Scratch space to use for reading small elements. */
    public final byte[] scratch = new byte[8];
    /**
     * Headers of the elements that are open, with the most recently entered one on top.
     */
    public final ArrayDeque<ElementHeader> elementStack = new ArrayDeque<>();
    public final VarIntParser buffer = new VarIntParser();
    public int elementId;
    public int elementSize;
    public long contentSize;
    public ElementProcessor.Callback trackOutput;

    /**
     * Reads byteLength bytes and folds them big-endian; bytes 0x01 0x02 give 258. A length over 8
     * overflows the scratch array, a length of 0 returns 0, and 8 bytes with the top bit set give
     * a negative long.
     */
    public final long readLong(InputSource input, int byteLength) throws IOException {
        input.readFully(scratch, 0, byteLength);
        long value = 0;
        for (int i = 0; i < byteLength; i++) {
            value = (value << 8) | (scratch[i] & 0xFF);
        }
        return value;
    }

    /** Id and size of an element on the element stack. */
    public static final class ElementHeader {
        public final int id;
        public final long size;

        public ElementHeader(int id, long size) {
            this.id = id;
            this.size = size;
        }
    }
}
