/*
 * Exposes a channel map that decides which input channels are written to the output, and in what
 * order. Callers set channelMap. b validates it against the input format and reports a new output
 * format, or a.e when no remapping is needed. c then copies the map into activeChannelMap, and
 * queueInput reads that copy for every frame. e clears both maps, so a later queueInput call fails
 * until a map is set and made active again.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.media3.common.audio.AudioProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

// Reorders or drops the channels of 16-bit PCM audio according to a channel map.
public final class ChannelMappingProcessor extends androidx.media3.common.audio.b {
  @Nullable
  public int[] activeChannelMap;
  @Nullable
  public int[] channelMap;

  @Override
  public final AudioProcessor.a b(AudioProcessor.a inputFormat) throws AudioProcessor.UnhandledAudioFormatException {
    // Reads the field once into a local, so the whole check uses one array even if the field is
    // reassigned meanwhile.
    int[] channelMap = this.channelMap;
    if (channelMap == null) {
      return AudioProcessor.a.e;
    }
    int channelCount = inputFormat.b;
    // Only 16-bit PCM input is supported.
    if (inputFormat.c != 2) {
      throw new AudioProcessor.UnhandledAudioFormatException(inputFormat);
    }

    // The map is treated as a change when its length differs from the input channel count, or when
    // any entry is not its own index. Example with 2 input channels: map {0,1} leaves active false
    // and returns a.e; map {1,0} sets active at index 0 and returns a 2-channel format; map {2}
    // throws, because 2 >= 2.
    boolean active = channelCount != channelMap.length;
    for (int i = 0; i < channelMap.length; i++) {
      int channel = channelMap[i];
      if (channel >= channelCount) {
        throw new AudioProcessor.UnhandledAudioFormatException(inputFormat);
      }
      active |= channel != i;
    }

    if (active) {
      return new AudioProcessor.a(inputFormat.a, channelMap.length, 2);
    }
    return AudioProcessor.a.e;
  }

  @Override
  public final void c() {
    // Only here does a pending map become the one queueInput uses, so a map set after this call
    // takes effect on the next call.
    this.activeChannelMap = this.channelMap;
  }

  @Override
  public final void e() {
    this.activeChannelMap = null;
    this.channelMap = null;
  }

  @Override
  public final void queueInput(ByteBuffer inputBuffer) {
    int[] activeChannelMap = this.activeChannelMap;
    // getClass() throws NullPointerException when no map has been made active through c.
    activeChannelMap.getClass();
    int position = inputBuffer.position();
    int limit = inputBuffer.limit();
    // The output size is the input byte count divided by this.b.d and multiplied by this.c.d, the
    // same factors the loop below steps by.
    ByteBuffer outputBuffer = this.f((limit - position) / this.b.d * this.c.d);
    // Each pass handles one group of this.b.d bytes and copies one 16-bit sample per map entry,
    // read from byte offset channel * 2 inside that group.
    for (; position < limit; position += this.b.d) {
      for (int channel : activeChannelMap) {
        outputBuffer.putShort(inputBuffer.getShort(channel * 2 + position));
      }
    }

    ((Buffer) inputBuffer).position(limit);
    ((Buffer) outputBuffer).flip();
  }
}
