/*
 * Reads the JSON string stored under "rule_config_json" in the private "app_settings" preferences
 * and wraps it in a FetchedSettings, or returns null when the key is absent.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the stored app settings; null when none are stored yet.
 */
public final class SettingsFetcher {
    private static final String PREFS = "app_settings";
    private static final String KEY_CONFIG = "rule_config_json";

    private SettingsFetcher() {
    }

    public static FetchedSettings fetch(Context context, boolean forceRefresh) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String configJson = preferences.getString(KEY_CONFIG, null);
        // Only a missing key gives null here, through getString's default. An empty stored string
        // is still wrapped.
        return configJson == null ? null : new FetchedSettings(configJson);
    }
}
