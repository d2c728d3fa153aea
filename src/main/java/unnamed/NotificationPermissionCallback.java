/*
 * Receives the outcome of the permission request and writes it to the preferences held by
 * SharedPrefsProvider with apply, so the write finishes in the background.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Result of the notification permission request: stored as "notification_enable".
 */
public final class NotificationPermissionCallback implements ActivityResultCallback<Boolean> {
    public final MainActivity activity;

    public NotificationPermissionCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        // Boolean.TRUE.equals counts a null result as not granted instead of failing on unboxing.
        SharedPrefsProvider.getInstance(activity).prefs.edit()
                .putBoolean("notification_enable", Boolean.TRUE.equals(granted)).apply();
    }
}
