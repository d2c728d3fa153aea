/*
 * Defines a sink that receives a track format, raw sample bytes from a buffer or a stream, and
 * per-sample metadata with optional encryption details. The default methods delegate to the
 * abstract ones, either unchanged or with a fixed kind of 0.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.util.Arrays;

public interface SampleSink {
    void appendBytes(ParsableBuffer input, int length, int kind);

    void commitSample(long timeUs, int flags, int size, int offset, @Nullable CryptoInfo cryptoData);

    void setFormat(TrackFormat format);

    /**
     * Immutable holder for a sample's encryption parameters. Equality compares the contents of the
     * key array, not its identity.
     */
    final class CryptoInfo {
        public final byte[] key;
        public final int length;
        public final int offset;
        public final int type;

        public CryptoInfo(int type, byte[] key, int offset, int length) {
            this.type = type;
            this.key = key;
            this.offset = offset;
            this.length = length;
        }

        @Override
        public final boolean equals(@Nullable Object obj) {
            boolean z = false;
            if (this == obj) {
                z = true;
            } else if (obj != null && CryptoInfo.class == obj.getClass()) {
                CryptoInfo other = (CryptoInfo) obj;
                if (this.type == other.type && this.offset == other.offset && this.length == other.length && Arrays.equals(this.key, other.key)) {
                    z = true;
                }
            }
            return z;
        }

        @Override
        public final int hashCode() {
            // Hashes the same four fields that equals compares, so equal objects get equal hashes.
            // For example, an empty key (hash 1) with type 1, offset 0 and length 0 gives
            // ((1+31)*31+0)*31+0 = 30752.
            return ((((Arrays.hashCode(this.key) + (this.type * 31)) * 31) + this.offset) * 31) + this.length;
        }
    }

    int readFromStream(ReadableInput input, int length, boolean allowEndOfInput) throws IOException;

    default int readFrom(ReadableInput input, int length, boolean allowEndOfInput) throws IOException {
        return readFromStream(input, length, allowEndOfInput);
    }

    default void appendData(int length, ParsableBuffer input) {
        // The argument order differs from appendBytes: length comes first here, and the kind is
        // always 0.
        appendBytes(input, length, 0);
    }
}
