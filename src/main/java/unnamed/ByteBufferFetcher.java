/*
 * Wraps a ByteBuffer as a Glide DataRewinder. The nested Factory builds one rewinder per buffer,
 * and each rewindAndGet call resets the shared buffer's position to zero before returning that
 * same buffer, so every reader starts from the first byte. Cleanup does nothing.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
    public final ByteBuffer buffer;

    public static final class Factory implements DataRewinder.Factory<ByteBuffer> {
        @Override
        @NonNull
        public final Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        @NonNull
        public final DataRewinder<ByteBuffer> build(ByteBuffer byteBuffer) {
            return new ByteBufferFetcher(byteBuffer);
        }
    }

    public ByteBufferFetcher(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
    }

    /**
     * Only the position moves. The limit stays as it was, so the readable range after a rewind
     * ends where it ended before.
     */
    @Override
    @NonNull
    public final ByteBuffer rewindAndGet() throws IOException {
        ((Buffer) this.buffer).position(0);
        return this.buffer;
    }

    @Override
    public final void cleanup() {
    }
}
