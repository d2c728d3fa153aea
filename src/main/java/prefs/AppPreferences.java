/*
 * Wraps the app's default SharedPreferences to keep flags, a counter and a user id under fixed
 * string keys. A single shared instance is handed out by getInstance, though the constructor is
 * public as well. Each setter writes through edit() and apply(), which updates the in-memory
 * values at once and saves to disk in the background, so a getter called right after a setter
 * already sees the new value. Each getter supplies a fallback when its key was never written, so
 * callers need no prior setup.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {
    private static AppPreferences instance;
    private Context context;
    private SharedPreferences preferences;

    public AppPreferences(Context context) {
        this.context = context;
        // Uses the package-wide default preference file, so these keys share one file with any
        // other code that reads the default preferences.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Builds the instance on the first call only; a Context passed on later calls is not used, so
     * the first caller's Context is the one held.
     */
    public static AppPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public void setNeedAnimationScreenShow(boolean newState) {
        preferences.edit().putBoolean("needAnimationScreenShow", newState).apply();
    }

    public void setNotificationEnabled(boolean newState) {
        preferences.edit().putBoolean("notification_enable", newState).apply();
    }

    public void setPersonalizedAds(boolean newState) {
        preferences.edit().putBoolean("personalized_ads", newState).apply();
    }

    public void setPremiumSlidesScreenShown(boolean newState) {
        preferences.edit().putBoolean("premium_slides_screen_shown", newState).apply();
    }

    public void setPremiumSlidesScreenShownAlt(boolean newState) {
        preferences.edit().putBoolean("premium_slides_screen_shown", newState).apply();
    }

    public void setPremium(boolean newState) {
        preferences.edit().putBoolean("is_premium", newState).apply();
    }

    public void setPrivacyNoteAgreed(boolean newState) {
        preferences.edit().putBoolean("privacy_note_agreed", newState).apply();
    }

    /**
     * Takes a boxed Boolean, so passing null throws NullPointerException when it is unboxed for
     * putBoolean.
     */
    public void setPrivacyPolicyAgreed(Boolean agreed) {
        preferences.edit().putBoolean("privacy_policy_agreed", agreed).apply();
    }

    public void setRated(boolean newState) {
        preferences.edit().putBoolean("is_rated", newState).apply();
    }

    public String getFirebaseUserId() {
        // Returns null until setFirebaseUserId has stored a value.
        return preferences.getString("firebase_user_id", null);
    }

    public int getRatePopupOpenCount() {
        return preferences.getInt("rate_popup_open_count", 0);
    }

    /**
     * Reads the current count, treating a missing key as 0, then stores one more, so the first
     * call saves 1 and a stored 2 becomes 3.
     */
    public void incrementRatePopupOpenCount() {
        int count = preferences.getInt("rate_popup_open_count", 0);
        preferences.edit().putInt("rate_popup_open_count", count + 1).apply();
    }

    public boolean isThirdPartyImproved() {
        // Defaults to true when never written, unlike most flags here, which default to false.
        return preferences.getBoolean("third_party_improved", true);
    }

    public boolean isAnimationScreenPassed() {
        return preferences.getBoolean("isAnimationScreenPassed", false);
    }

    public boolean isAppFirstOpened() {
        // Read under a key with a package-style prefix; it turns true only through
        // markAppFirstOpened.
        return preferences.getBoolean("mobi.evnetor.gamingvpn.app_first_opened", false);
    }

    public boolean isAutoVpnEnabled() {
        return preferences.getBoolean("auto_vpn_enable", false);
    }

    public boolean isCyberguardCrossPromShown() {
        return preferences.getBoolean("is_cyberguard_cross_prom_shown", false);
    }

    public boolean isDarkModeEnabled() {
        return preferences.getBoolean("dark_mode_enable", false);
    }

    public boolean isFirstInitialize() {
        return preferences.getBoolean("first_initialize", false);
    }

    public boolean isNeedAnimationScreenShow() {
        // Defaults to true, so the animation screen counts as needed until something stores false.
        return preferences.getBoolean("needAnimationScreenShow", true);
    }

    public boolean isNotificationEnabled() {
        return preferences.getBoolean("notification_enable", false);
    }

    public boolean isPersonalizedAds() {
        // Defaults to true while the user has made no choice.
        return preferences.getBoolean("personalized_ads", true);
    }

    public boolean isPremium() {
        return preferences.getBoolean("is_premium", false);
    }

    public boolean isPrivacyNoteAgreed() {
        return preferences.getBoolean("privacy_note_agreed", false);
    }

    public boolean isPrivacyPolicyAgreed() {
        return preferences.getBoolean("privacy_policy_agreed", false);
    }

    public boolean isRated() {
        return preferences.getBoolean("is_rated", false);
    }

    public void setThirdPartyImproved(boolean newState) {
        preferences.edit().putBoolean("third_party_improved", newState).apply();
    }

    public void setAnimationScreenPassed(boolean newState) {
        preferences.edit().putBoolean("isAnimationScreenPassed", newState).apply();
    }

    public void setAutoVpnEnabled(boolean newState) {
        preferences.edit().putBoolean("auto_vpn_enable", newState).apply();
    }

    public void markAppFirstOpened() {
        // Only ever writes true; no method here writes false under this key.
        preferences.edit().putBoolean("mobi.evnetor.gamingvpn.app_first_opened", true).apply();
    }

    public void setCyberguardCrossPromShown(boolean newState) {
        preferences.edit().putBoolean("is_cyberguard_cross_prom_shown", newState).apply();
    }

    public void setDarkModeEnabled(boolean newState) {
        preferences.edit().putBoolean("dark_mode_enable", newState).apply();
    }

    public void setFirebaseUserId(String firebaseUserId) {
        // Storing null removes the key, so getFirebaseUserId returns null again.
        preferences.edit().putString("firebase_user_id", firebaseUserId).apply();
    }

    public void setFirstInitialize(boolean newState) {
        preferences.edit().putBoolean("first_initialize", newState).apply();
    }

    public void setFirstOpened(boolean newState) {
        preferences.edit().putBoolean("first_opened", newState).apply();
    }
}
