package unnamed;

import mobi.evnetor.gamingvpn.ui.main.MainActivity;

/**
 * Interstitial load result for MainActivity: a loaded ad is offered at once (shown if its connect
 * or disconnect is ready) when shouldShowAd allows one, as on connect (so never to premium users);
 * a failed load releases the waiting work without an ad.
 */
public final class InterstitialLoadCallback implements AdMobHelper.InterstitialLoadCallback {
    public final MainActivity activity;
    public final AdUnitConfig adUnitConfig;

    public InterstitialLoadCallback(MainActivity activity, AdUnitConfig adUnitConfig) {
        this.activity = activity;
        this.adUnitConfig = adUnitConfig;
    }

    @Override
    public void onLoaded() {
        if (activity.shouldShowAd()) {
            activity.runOnMainThread(() -> activity.showAdIfReady(adUnitConfig, false));
        }
    }

    @Override
    public void onFailed() {
        activity.runOnMainThread(activity::runPendingCallbacks);
    }
}
