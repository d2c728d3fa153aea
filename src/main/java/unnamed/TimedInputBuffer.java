/*
 * Decoder input buffer in normal replacement mode that also carries a public timeUs value.
 */
package unnamed;

import androidx.media3.decoder.DecoderInputBuffer;

public class TimedInputBuffer extends DecoderInputBuffer {
    public long timeUs;

    public TimedInputBuffer() {
        super(DecoderInputBuffer.BUFFER_REPLACEMENT_MODE_NORMAL);
    }
}
