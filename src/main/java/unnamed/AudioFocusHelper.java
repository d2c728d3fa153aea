/*
 * Releases audio focus that was taken with an AudioFocusRequest, through the request-based
 * AudioManager call.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AudioFocusHelper {

    public static void abandonFocus(final AudioManager audioManager, final AudioFocusRequest request) {
        audioManager.abandonAudioFocusRequest(request);
    }
}
