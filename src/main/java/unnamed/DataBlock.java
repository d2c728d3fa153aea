package unnamed;

/**
 * One QR block: its data codewords and the error correction codewords computed for them.
 */
public final class DataBlock {
    public final byte[] dataBytes;
    public final byte[] ecBytes;

    public DataBlock(byte[] dataBytes, byte[] ecBytes) {
        this.dataBytes = dataBytes;
        this.ecBytes = ecBytes;
    }
}
