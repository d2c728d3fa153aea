package unnamed;

import android.app.NotificationChannel;

/**
 * Creates the notification channel used for offline notifications.
 */
public final class OfflineNotificationChannel {

    /**
     * The channel id stays fixed, while the name is shown to users in system settings.
     */
    public static NotificationChannel createOfflineChannel(int importance) {
        return new NotificationChannel("offline_notification_channel", "AdMob Offline Notifications", importance);
    }
}
