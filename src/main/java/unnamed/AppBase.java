package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.syvano.core.BaseApplication;

/**
 * Application base of the app ("BGNApplication"): a BaseApplication whose consent state comes from
 * the app's onboarding. BGNBaseActivity requires the running application to be one.
 */
public abstract class AppBase extends BaseApplication implements ConsentInterface {
    public static AppBase instance;

    private Context attachedBase;

    /**
     * True once the user has passed the consent (setup) screens.
     */
    public abstract boolean isOnboardingComplete();

    public abstract boolean needsOnboarding();

    @Override
    protected void attachBaseContext(Context base) {
        // Kept so isDebugBuild can read the application info before the base context is attached.
        attachedBase = base;
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    /**
     * The authority of this app's cross-promotion provider.
     */
    @Override
    public String getProviderKey() {
        return getPackageName() + ".CPProvider";
    }

    @Override
    public boolean isDebugBuild() {
        Context context = attachedBase != null ? attachedBase : this;
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Analytics consent: given with the onboarding consent.
     */
    @Override
    public boolean isConsentPassed() {
        return isOnboardingComplete();
    }

    /**
     * Third-party SDKs are off when the user turned the third-party setting off.
     */
    @Override
    public boolean isThirdPartyDisabled() {
        return !PrefsStore.getInstance(this).isThirdPartyEnabled();
    }

    @Override
    public boolean isAttached() {
        return isOnboardingComplete();
    }

    @Override
    public boolean isStarted() {
        return needsOnboarding();
    }
}
