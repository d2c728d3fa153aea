/*
 * Static wrappers for two platform calls: fetching the named ADOBE_RGB color space and starting an
 * audio focus request builder for transient gain.
 */
package unnamed;

import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class PlatformApiHelper {

  public static ColorSpace getAdobeRgbColorSpace() {
    return ColorSpace.get(ColorSpace.Named.ADOBE_RGB);
  }

  public static AudioFocusRequest.Builder newAudioFocusRequestBuilder() {
    return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
  }
}
