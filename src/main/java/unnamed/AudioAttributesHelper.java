/*
 * Marks audio built by this builder as not already spatialized.
 */
package unnamed;

import android.media.AudioAttributes;

public final class AudioAttributesHelper {

    public static void disableContentSpatialization(AudioAttributes.Builder builder) {
        builder.setIsContentSpatialized(false);
    }

}
