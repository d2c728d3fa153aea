/*
 * Builds a fresh HandlerThread on every get(), with its name produced by a helper from a fixed
 * prefix and the stored id.
 */
package unnamed;

import android.os.HandlerThread;

public final class HandlerThreadFactory implements Factory {
    public final int threadId;

    public HandlerThreadFactory(int threadId) {
        this.threadId = threadId;
    }

    @Override
    public final Object get() {
        return new HandlerThread(androidx.media3.exoplayer.mediacodec.a.o(threadId, "ExoPlayer:MediaCodecAsyncAdapter:"));
    }
}
