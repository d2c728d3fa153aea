/*
 * Handles rewarded interstitial events for one ad unit, keyed by this listener's entry in the
 * loader's listener map, and keeps the loader's ad entry, timestamps, placement state and
 * callbacks consistent. Load and show failures clear the ad entry at once but report through the
 * loader's scheduled failure dispatch. Showing marks the placement showing and rewardable; hiding
 * publishes the hidden event and clears callbacks only if the placement was showing, otherwise it
 * just resets the state.
 */
package com.syvano.ads.applovin;

import android.os.SystemClock;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedInterstitialAd;

import h3.ThreadUtils;
import m2.RewardedCallbacks;

class RewardedAdListener extends RewardedListenerBase {
    RewardedAdListener(ApplovinMaxAdLoader outer) {
        this.outer = outer;
    }

    @Override
    void onLoaded(MaxAd maxAd) {
        String adUnitId = getAdId();
        AdEntry adView = outer.getAdEntry(outer.rewardedInterstitialAds, adUnitId);
        outer.trackAdLoaded("rewarded_interstitial", adUnitId);

        String networkName = maxAd.getNetworkName();

        Log.i("BGNAdLoader", "RewardedInterstitial onAdLoaded with ID: " + getAdId() + ", network name: " + networkName);

        // The timestamp, LOADED state and ad are all stored and loading is cleared before the
        // loaded event is published.
        outer.rewardedInterstitialTimestamps.put(adUnitId, SystemClock.elapsedRealtime());
        adView.setState(AdState.LOADED);
        adView.setAd(maxAd);
        outer.getPlacementState(getAdId()).setLoading(false);
        publishResult(callbacks -> callbacks.onAdLoaded(adUnitId));
    }

    @Override
    public void onLoadFailed(String error) {
        // A last error code of -23 additionally calls disableFullscreenPublisherLoad before the
        // entry is cleared.
        if (getLastErrorCode() == -23) {
            outer.disableFullscreenPublisherLoad();
        }
        // The entry is cleared at once, while the failure report waits for the loader's dispatch;
        // reportLoadError clears the entry again.
        outer.clearAdEntry(outer.rewardedInterstitialAds, getAdId());

        outer.scheduleDispatchFail(getAdId(), () -> reportLoadError(error));
    }

    @Override
    public void onShowFailed(String e) {
        outer.clearAdEntry(outer.rewardedInterstitialAds, getAdId());
        // Unlike a load failure, a show failure fully resets the placement state when reported.
        outer.scheduleDispatchFail(getAdId(), () -> reportShowError(e));
    }

    @Override
    public void onShown() {
        // Read from the current ad entry, so it must run before anything clears that entry.
        final MaxRewardedInterstitialAd ad = getRewardedAd();

        outer.trackRewardedInterstitialAd(ad);

        Log.i("BGNAdLoader", "RewardedInterstitial onAdShown, id: " + getAdId());
        publishResult(ShownEvent.INSTANCE);
        outer.trackShown("rewarded_interstitial", getAdId());
        outer.getPlacementState(getAdId()).setShowing(true).setRewardable(true);
    }

    @Override
    public void onHidden() {
        // The rewarded ad is read from the entry here, before the next line clears it.
        outer.clearRewardedInterstitialEntry(getAdId(), getRewardedAd());
        outer.clearAdEntry(outer.rewardedInterstitialAds, getAdId());

        // Hidden is published and callbacks cleared only when the placement is marked showing;
        // otherwise the state is just reset.
        if (outer.getPlacementState(getAdId()).isShowing()) {
            Log.i("BGNAdLoader", "Rewarded onAdHidden, id: " + getAdId());
            // After a reset, visible is set back to true before the hidden event is published.
            outer.getPlacementState(getAdId()).reset().setVisible(true);
            publishResult(HiddenEvent.INSTANCE);
            outer.getRewardedInterstitialCallbacks(getAdId()).clear();
        } else {
            outer.getPlacementState(getAdId()).reset();
        }
    }

    @Override
    public void onRewarded(Object reward) {
        Log.i("BGNAdLoader", "Rewarded onAdCompleted");
        publishResult(callbacks -> callbacks.onUserEarnedReward(reward));
    }

    private void publishResult(ThreadUtils.Callback<RewardedCallbacks> callback) {
        // Uses getAdId, so an unregistered listener publishes under the empty ID.
        ThreadUtils.runUnless(ThreadUtils.waitUntilReady(outer.rewardedInterstitialCallbacks, getAdId(), CallbackDefaults.DEFAULT), callback);
    }

    private MaxRewardedInterstitialAd getRewardedAd() {
        return (MaxRewardedInterstitialAd) outer.getAdEntry(outer.rewardedInterstitialAds, getAdId()).getAdObject();
    }

    private String getAdId() {
        String adId = ThreadUtils.valueOf(outer.rewardedInterstitialListeners, this);
        return adId == null ? "" : adId;
    }

    /**
     * Publishes first, then clears the timestamp, loading flag, callbacks and ad entry.
     */
    private void reportLoadError(String e) {
        Log.i("BGNAdLoader", "Rewarded load onAdError: " + e);
        publishResult(callbacks -> callbacks.onAdFailedToLoad(e));
        outer.rewardedInterstitialTimestamps.remove(getAdId());
        outer.getPlacementState(getAdId()).setLoading(false);
        outer.getRewardedInterstitialCallbacks(getAdId()).clear();
        outer.clearAdEntry(outer.rewardedInterstitialAds, getAdId());
    }

    /**
     * Publishes first, then clears the timestamp, resets the placement and clears callbacks; the
     * ad entry was already cleared in onShowFailed.
     */
    private void reportShowError(String e) {
        Log.i("BGNAdLoader", "Rewarded show onAdError: " + e);
        publishResult(callbacks -> callbacks.onAdFailedToShow(e));
        outer.rewardedInterstitialTimestamps.remove(getAdId());
        outer.getPlacementState(getAdId()).reset();
        outer.getRewardedInterstitialCallbacks(getAdId()).clear();
    }

    private final ApplovinMaxAdLoader outer;
}
