/*
 * Abstract link in a chain of processors. Each holds its parent and implements process over a
 * BitVector and byte data, and EMPTY_PAYLOAD is a shared zero-length ByteSegment.
 */
package unnamed;

public abstract class FilterChain {
    public static final ByteSegment EMPTY_PAYLOAD;
    public final FilterChain parent;
    static {
        EMPTY_PAYLOAD = new ByteSegment(null, 0, 0);
    }
    public FilterChain(FilterChain parent) {
        super();
        this.parent = parent;
    }

    public abstract void process(BitVector bits, byte[] data);
}
