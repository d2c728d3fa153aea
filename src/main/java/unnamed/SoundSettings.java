/*
 * Passes a null sound URI and null audio attributes to the channel. That call needs API 26 or
 * newer.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;

/**
 * Makes a channel's notifications silent.
 */
public final class SoundSettings {
    private SoundSettings() {
    }

    @TargetApi(26)
    public static void apply(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
