package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default SharedPreferences with typed access to the keys the start flow, the purchase
 * screens and the bubble read. Keys are shared with prefs.AppPreferences, so both see the same
 * values.
 */
public final class PrefsStore {
    private static PrefsStore instance;

    public final Context context;
    public SharedPreferences preferences;
    /**
     * Same object as preferences; some callers use this name.
     */
    public SharedPreferences prefs;

    private PrefsStore(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        refreshState();
    }

    public static synchronized PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public static PrefsStore get(Context context) {
        return getInstance(context);
    }

    public static PrefsStore from(Context context) {
        return getInstance(context);
    }

    public static PrefsStore of(Context context) {
        return getInstance(context);
    }

    /**
     * Opens the default preferences again, so values written by another copy of the app (an update
     * or a restore) are read afresh.
     */
    public void refreshState() {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        prefs = preferences;
    }

    /**
     * Resets the permission tutorial, so the animation screen is shown again.
     */
    public void reset() {
        preferences.edit()
                .putBoolean("needAnimationScreenShow", true)
                .putBoolean("isAnimationScreenPassed", false)
                .apply();
    }

    /**
     * The user went through the consent screens and pressed Get started.
     */
    public boolean isSetupComplete() {
        return preferences.getBoolean("privacy_policy_agreed", false);
    }

    public boolean isSetupCompleted() {
        return isSetupComplete();
    }

    public void setSetupCompleted(boolean completed) {
        preferences.edit().putBoolean("privacy_policy_agreed", completed).apply();
    }

    /**
     * True until the first start has been recorded (the first_open event).
     */
    public boolean isFirstLaunch() {
        return !preferences.getBoolean("mobi.evnetor.gamingvpn.app_first_opened", false);
    }

    public boolean isPremium() {
        return preferences.getBoolean("is_premium", false);
    }

    public void setPremium(boolean premium) {
        preferences.edit().putBoolean("is_premium", premium).apply();
    }

    public boolean isTrialActive() {
        return preferences.getBoolean("is_trial_active", false);
    }

    public void setTrialActive(boolean active) {
        preferences.edit().putBoolean("is_trial_active", active).apply();
    }

    /**
     * Premium bought or a trial running, as last stored from the purchase state.
     */
    public boolean hasPremiumAccess() {
        return isPremium() || isTrialActive();
    }

    public void setAdsRemoved(boolean removed) {
        preferences.edit().putBoolean("ads_removed", removed).apply();
    }

    public void setLastProduct(String productId) {
        preferences.edit().putString("last_product_id", productId).apply();
    }

    /**
     * The third-party SDK setting; unset means on.
     */
    public boolean isThirdPartyEnabled() {
        return preferences.getBoolean("third_party_improved", true);
    }

    /**
     * The auto gaming VPN (bubble) setting.
     */
    public boolean isEnabled() {
        return preferences.getBoolean("auto_vpn_enable", false);
    }
}
