package unnamed;

import com.airbnb.lottie.LottieCompositionFactory;

import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

/**
 * {@link Callable} that parses the bytes of the held stream when called.
 */
public final class ByteArrayStreamCallable implements Callable {

    public final ByteArrayInputStream stream;

    /**
     * The stream is only read when call() runs, not at construction.
     */
    public ByteArrayStreamCallable(ByteArrayInputStream stream) {
        this.stream = stream;
    }

    @Override
    public Object call() {
        // Deferring the parse lets an executor run it off the caller's thread.
        return LottieCompositionFactory.fromJsonInputStreamSync(stream, null);
    }
}
