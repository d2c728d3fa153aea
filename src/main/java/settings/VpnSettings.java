package settings;

import android.content.Context;

import app.subscription.PurchaseManager;
import prefs.AppPreferences;

/**
 * The auto-boost settings read by the game services, on top of AppPreferences (the same rules as
 * app.boost.GameDetector's detection check).
 */
public final class VpnSettings {
    private static VpnSettings instance;
    private final AppPreferences preferences;

    private VpnSettings(Context context) {
        preferences = AppPreferences.getInstance(context);
    }

    public static synchronized VpnSettings getInstance(Context context) {
        if (instance == null) instance = new VpnSettings(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return instance;
    }

    /** The user turned auto boost (auto VPN on game start) on. */
    public boolean isAutoBoostEnabled() {
        return preferences.isAutoVpnEnabled();
    }

    /** The privacy note is agreed; premium users skip it. */
    public boolean isAutoBoostAllowed() {
        return preferences.isPrivacyNoteAgreed() || PurchaseManager.INSTANCE.getEntitled();
    }
}
