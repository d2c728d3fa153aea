package unnamed;

import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.util.List;

public final class MediaFormatHelper {

  /**
   * Sets an integer format parameter if the value is not -1.
   *
   * @param format The format to populate.
   * @param key The name of the parameter.
   * @param value The integer value of the parameter.
   */
  public static void setOptionalInteger(MediaFormat format, String key, int value) {
    // -1 means unset, and in that case the key stays absent from the format.
    if (value != -1) {
      format.setInteger(key, value);
    }
  }

  /**
   * Sets CSD buffers in the format.
   *
   * @param format The format to populate with CSD data.
   * @param csdBuffers The csd-N buffers to populate with.
   */
  public static void setCsdBuffers(MediaFormat format, List<byte[]> csdBuffers) {
    // Buffer i is stored as "csd-i", so two buffers give csd-0 and csd-1. ByteBuffer.wrap shares
    // the array without copying, and an empty list sets nothing.
    for (int i = 0; i < csdBuffers.size(); i++) {
      format.setByteBuffer("csd-" + i, ByteBuffer.wrap(csdBuffers.get(i)));
    }
  }
}
