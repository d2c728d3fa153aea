/*
 * Static helper that turns off vibration for a notification channel and clears its pattern.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;

/**
 * Turns vibration off for a channel's notifications.
 */
public final class VibrationSettings {
    private VibrationSettings() {
    }

    /**
     * NotificationChannel exists only from API 26, so callers must check the SDK level first.
     */
    @TargetApi(26)
    public static void apply(NotificationChannel channel) {
        channel.enableVibration(false);
        channel.setVibrationPattern(null);
    }
}
