package unnamed;

import android.content.SharedPreferences;

/**
 * Small SharedPreferences and formatting helpers.
 */
public final class PrefsUtil {
    private PrefsUtil() {
    }

    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The numbers written in radix 36, one after the other.
     */
    public static String intsToStringMaxRadix(int... values) {
        StringBuilder text = new StringBuilder();
        for (int value : values) {
            text.append(Integer.toString(value, Character.MAX_RADIX));
        }
        return text.toString();
    }
}
