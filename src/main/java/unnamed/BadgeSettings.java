package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;

/**
 * Lets a channel's notifications show a badge on the launcher icon.
 */
public final class BadgeSettings {
    private BadgeSettings() {
    }

    @TargetApi(26)
    public static void apply(NotificationChannel channel) {
        channel.setShowBadge(true);
    }
}
