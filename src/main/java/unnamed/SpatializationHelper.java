/*
 * Sets an audio attributes builder's spatialization behavior to the given value, unchanged.
 */
package unnamed;

import android.media.AudioAttributes;

public final class SpatializationHelper {
  public static void setSpatialization(AudioAttributes.Builder builder, int spatialization) {
    builder.setSpatializationBehavior(spatialization);
  }
}
