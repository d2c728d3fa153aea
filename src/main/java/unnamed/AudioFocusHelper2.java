/*
 * Abandons audio focus for the given AudioFocusRequest through AudioManager's request-based call,
 * a platform API from level 26.
 */
package unnamed;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AudioFocusHelper2 {
  public static void abandonFocus(AudioManager audioManager, AudioFocusRequest request) {
    audioManager.abandonAudioFocusRequest(request);
  }
}
