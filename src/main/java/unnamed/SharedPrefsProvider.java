package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences for the main screen (rating prompt, privacy note, dark mode,
 * notification flag) and the last known premium state.
 */
public final class SharedPrefsProvider {
    private static SharedPrefsProvider instance;

    public final SharedPreferences prefs;
    /**
     * Same object as prefs; some callers use this name.
     */
    public final SharedPreferences preferences;

    private SharedPrefsProvider(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        preferences = prefs;
    }

    public static synchronized SharedPrefsProvider getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsProvider(context);
        }
        return instance;
    }

    /**
     * Stores the premium state reported by the subscription check (same key as PrefsStore).
     */
    public void setPremium(boolean premium) {
        prefs.edit().putBoolean("is_premium", premium).apply();
    }

    /**
     * Premium as last stored, which holds until the subscription check answers again.
     */
    public boolean isPremiumUnlocked() {
        return prefs.getBoolean("is_premium", false);
    }

    public boolean isPro() {
        return isPremiumUnlocked();
    }
}
