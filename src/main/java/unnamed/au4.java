/*
 * Extracts PNG images by passing every call except release to a single-sample reader set up with
 * the value 35152, the number 2 and the image/png type.
 */
package unnamed;

import java.io.IOException;

public final class au4 implements ContainerExtractor {

    // 35152 is 0x8950, the first two bytes of the PNG signature
    public final SingleSampleReader delegate = new SingleSampleReader(35152, 2, "image/png");

    @Override
    public final int read(MediaInput input, SeekPosition seekPosition) throws IOException {
        return this.delegate.read(input, seekPosition);
    }

    @Override
    public final boolean sniff(MediaInput input) throws IOException {
        return this.delegate.sniff(input);
    }

    @Override
    public final void init(ExtractorSink output) {
        this.delegate.init(output);
    }

    /**
     * Does nothing, while every other method here delegates.
     */
    @Override
    public final void release() {
    }

    @Override
    public final void seek(long position, long timeUs) {
        this.delegate.seek(position, timeUs);
    }
}
