package mobi.evnetor.gamingvpn.data.base;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.syvano.core.BGNBaseActivity;

import app.subscription.PurchaseListener;
import app.subscription.PurchaseManager;
import mobi.evnetor.gamingvpn.R;
import unnamed.FragmentHost;
import unnamed.PrefsStore;

/**
 * App-layer base of the screens. It places the screen's layout in the base layout (unless
 * usesDefaultLayout() says no), listens to subscription changes while the screen exists and
 * passes them on to the overridable hooks below.
 */
public abstract class BaseActivity extends BGNBaseActivity implements PurchaseListener {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean activityResumed = false;
    /**
     * UMP consent state of the screen; consentRequested keeps the update request to once per
     * instance. isNavigating is set while the screen hands over to another one.
     */
    public ConsentInformation consentInformation;
    public boolean consentRequested = false;
    public boolean isNavigating = false;
    private FragmentHost fragmentHost;

    /**
     * True wraps the screen's layout in R.layout.activity_base. Screens that draw the whole window
     * themselves return false.
     */
    public boolean usesDefaultLayout() {
        return true;
    }

    public void setContentLayout(int layoutResId) {
        if (usesDefaultLayout()) {
            setContentView(R.layout.activity_base);
            ViewGroup container = findViewById(R.id.baseContentContainer);
            getLayoutInflater().inflate(layoutResId, container, true);
            setupBaseViews();
        } else {
            setContentView(layoutResId);
        }
    }

    public void setLayout(int layoutResId) {
        setContentLayout(layoutResId);
    }

    /**
     * Called once the screen's views are in place: asks for the window insets again so views added
     * after the first inset pass get their system-bar padding.
     */
    public void setupBaseViews() {
        ViewCompat.requestApplyInsets(getWindow().getDecorView());
    }

    public FragmentHost getFragmentHost() {
        if (fragmentHost == null) {
            fragmentHost = new FragmentHost(this);
        }
        return fragmentHost;
    }

    public Application getApp() {
        return getApplication();
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    /**
     * Runs at once on the main thread, otherwise posts to it.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    // Hooks ==========================================================================================

    /**
     * Subscription state was refreshed (any state).
     */
    public void onSubscriptionChanged() {
    }

    /**
     * Subscription state was refreshed: trial state may have changed.
     */
    public void trackTrialActivation() {
    }

    /**
     * Subscription state was refreshed: the premium flag may have changed.
     */
    public void logSubscriptionActivated() {
    }

    /**
     * Subscription state was refreshed: the ads-removed flag may have changed.
     */
    public void refreshAdsRemovedState() {
    }

    /**
     * The subscription is active: trial offers are no longer wanted.
     */
    public void hideTrialCard() {
    }

    /**
     * On resume, when the stored state already says premium.
     */
    public void hideTrialCardAfterCheck() {
    }

    public void onAccountHold() {
    }

    public void onGracePeriod() {
    }

    /**
     * The screen is going away: listeners registered elsewhere are to be removed.
     */
    public void releaseResources() {
    }

    public void unregisterListeners() {
    }

    // Lifecycle ======================================================================================

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        PurchaseManager.INSTANCE.addStateListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        activityResumed = true;
        if (PrefsStore.getInstance(this).hasPremiumAccess()) {
            hideTrialCardAfterCheck();
        }
    }

    @Override
    public void onPause() {
        activityResumed = false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        PurchaseManager.INSTANCE.removeStateListener(this);
        mainHandler.removeCallbacksAndMessages(null);
        releaseResources();
        unregisterListeners();
        super.onDestroy();
    }

    // PurchaseListener: PurchaseManager calls one state callback, then onPurchaseCancelled for
    // every refresh. ===================================================================================

    /**
     * Called on every refresh, last.
     */
    @Override
    public void onPurchaseCancelled() {
        runOnMainThread(this::dispatchSubscriptionUpdate);
    }

    /**
     * Account hold.
     */
    @Override
    public void onPurchaseSucceeded() {
        runOnMainThread(this::onAccountHold);
    }

    /**
     * Grace period.
     */
    @Override
    public void onDismissed() {
        runOnMainThread(this::onGracePeriod);
    }

    /**
     * Subscribed.
     */
    @Override
    public void onPurchaseStarted() {
        runOnMainThread(this::hideTrialCard);
    }

    /**
     * Paused.
     */
    @Override
    public void onEntitlementUpdated(@NonNull EntitlementInfo entitlementInfo) {
    }

    /**
     * Cancelled.
     */
    @Override
    public void onRestoreStarted() {
    }

    @Override
    public void onPurchaseError(@NonNull PurchasesError error) {
    }

    private void dispatchSubscriptionUpdate() {
        if (isFinishing() || isDestroyed()) return;
        trackTrialActivation();
        logSubscriptionActivated();
        refreshAdsRemovedState();
        onSubscriptionChanged();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).refreshAdsConsent();
            }
        }
    }
}
