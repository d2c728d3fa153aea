package unnamed;

import android.content.Context;

/**
 * The user's personalized-ads choice, kept in the default preferences under "personalized_ads"
 * (unset means personalized).
 */
public final class AdConsentManager {
    private static AdConsentManager instance;

    private AdConsentManager() {
    }

    public static synchronized AdConsentManager getInstance() {
        if (instance == null) {
            instance = new AdConsentManager();
        }
        return instance;
    }

    public void setPersonalizedAds(Context context, boolean personalized) {
        PrefsUtil.putBoolean(PrefsStore.getInstance(context).preferences, "personalized_ads", personalized);
    }
}
