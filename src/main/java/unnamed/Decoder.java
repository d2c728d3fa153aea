/*
 * Decoder contract: queue input buffers, dequeue input and output buffers, either possibly null,
 * then flush or release.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.decoder.DecoderException;

public interface Decoder<I, O, E extends DecoderException> {
  void queueInputBuffer(InputBuffer inputBuffer) throws DecoderException;
  @Nullable
  I dequeueInputBuffer() throws E;
  @Nullable
  O dequeueOutputBuffer() throws E;
  void flush();
  void release();
}
