/*
 * Non-instantiable helper that stores one boolean preference.
 */
package unnamed;

import android.content.SharedPreferences;

/**
 * Small SharedPreferences and formatting helpers.
 */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        // apply() returns at once and writes to disk in the background.
        prefs.edit().putBoolean(key, value).apply();
    }
}
