/*
 * Builds a new map on each call from remote config keys to Long defaults. Every key has a "_test"
 * twin that carries its own default.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's own remote config defaults, the values RemoteConfigManager.getLong falls back to.
 */
public final class ConfigDefaults {
    private ConfigDefaults() {
    }

    public static Map<String, Object> create() {
        Map<String, Object> defaults = new HashMap<>();
        defaults.put("permission_popup_activated", 0L);
        defaults.put("permission_popup_activated_test", 1L);
        defaults.put("photo_vault_cross_promotion_enabled", 0L);
        defaults.put("photo_vault_cross_promotion_enabled_test", 1L);
        defaults.put("free_premium_activated", -1L);
        defaults.put("free_premium_activated_test", 1L);
        // Free premium lasts 60 minutes under the normal key and 3 minutes under the test key.
        defaults.put("free_premium_minutes", 60L);
        defaults.put("free_premium_minutes_test", 3L);
        defaults.put("boost_screen_cancel_button", 1L);
        defaults.put("boost_screen_cancel_button_test", 1L);
        defaults.put("mrec_ad_enabled", -1L);
        defaults.put("mrec_ad_enabled_test", 1L);
        return defaults;
    }
}
