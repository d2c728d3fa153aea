/*
 * Builds one notification channel from an id and a display name, always at default importance.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Creates the app's notification channels with default importance.
 */
public final class ChannelFactory {
    private ChannelFactory() {
    }

    /**
     * The NotificationChannel constructor exists only from API 26, so callers must reach this only
     * on Android 8.0 or later.
     */
    @TargetApi(26)
    public static NotificationChannel create(String id, String name) {
        return new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
    }
}
