package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences, where the VPN service keeps lastConnectedProfile,
 * alwaysOnVpn and the allowed apps.
 */
public final class AppPreferences {
    public static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
