/*
 * Static wrapper that sets the language on a track change event builder.
 */
package unnamed;

import android.media.metrics.TrackChangeEvent;

public final class TrackChangeHelper {
    public static void setLanguage(TrackChangeEvent.Builder builder, String language) {
        builder.setLanguage(language);
    }

}
