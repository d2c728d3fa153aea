/*
 * Per-id rewarded interstitial callback, mapped in rewardedInterstitialCallbacks; it finds its id
 * by searching that map for itself. Loads are stored in loadInterstitial with a time in
 * addNativeListenerAlt, and shows are marked so the object is not shown again. Dismissals,
 * failures and rewards are forwarded to the id's listener set.
 */
package com.syvano.ads;

import android.os.SystemClock;
import android.util.Log;

import adcore.RewardedInterstitialAdListener;
import utils.OptionalValue;
import utils.Utils;

class RewardedInterstitialCallbackImpl extends RewardedInterstitialAdCallback {

    final AdmobAdLoader<?> outer;

    RewardedInterstitialCallbackImpl(AdmobAdLoader<?> outer) {
        this.outer = outer;
    }

    @Override
    public void onAdDismissed() {
        // Same release-then-remove order as InterstitialCallbackImpl.onAdDismissed.
        outer.releaseRewardedInterstitial(currentRewardedInterstitialAd());
        outer.destroyAndRemoveOnDetach(outer.loadInterstitial, currentRewardedInterstitialId());

        // isDismissHandled decides whether listeners hear onAdClosed and are cleared; both
        // branches reset the show state.
        if (!outer.getAdStatus(currentRewardedInterstitialId()).isDismissHandled()) {
            Log.i("ExampleAdLoader", "RewardedInterstitial onAdHidden, id: " + currentRewardedInterstitialId());
            outer.getAdStatus(currentRewardedInterstitialId()).resetShowState().setAwaitingView(true);

            forEachRewardedInterstitialListener(RewardedInterstitialAdListener::onAdClosed);
            outer.getRewardedInterstitialListeners(currentRewardedInterstitialId()).clear();
        } else {
            outer.getAdStatus(currentRewardedInterstitialId()).resetShowState();
        }
    }

    @Override
    public void onAdLoaded(z6.a_2 rewardedAd) {
        // Captured once for the listener lambda; the writes below repeat the map lookup.
        String adUnitId = currentRewardedInterstitialId();
        String adapterClassName = OptionalValue.ofNullable(rewardedAd)
                .map(ad -> ad.getResponseInfo())
                .map(info -> info.getMediationAdapterClassName()).orElse("");
        Log.i("ExampleAdLoader", "RewardedInterstitial onAdFetched with ID: " + currentRewardedInterstitialId() +
                ", adapter: " + adapterClassName);

        outer.logAdLoaded("rewarded_interstitial", currentRewardedInterstitialId());
        // isRewardedInterstitialExpired measures the one-hour limit from this time.
        outer.addNativeListenerAlt.put(currentRewardedInterstitialId(), SystemClock.elapsedRealtime());
        outer.loadInterstitial.put(currentRewardedInterstitialId(), rewardedAd);
        outer.getAdStatus(currentRewardedInterstitialId()).setLoading(false);

        forEachRewardedInterstitialListener(l -> l.onAdLoaded(adUnitId));
    }

    @Override
    public void onAdFailedToLoad(String errorMessage) {
        // The placeholder is removed at once so a new request can start, while listeners hear the
        // failure only after the scheduleDispatchFail delay.
        outer.destroyAndRemoveOnDetach(outer.loadInterstitial, currentRewardedInterstitialId());
        outer.scheduleDispatchFail(currentRewardedInterstitialId(), () -> notifyRewardedInterstitialFailed(errorMessage));
    }

    private void notifyRewardedInterstitialFailed(String error) {
        Log.i("ExampleAdLoader", "RewardedInterstitial onError: " + error);
        outer.addNativeListenerAlt.remove(currentRewardedInterstitialId());
        outer.getAdStatus(currentRewardedInterstitialId()).resetShowState();
        forEachRewardedInterstitialListener(l -> l.onAdFailedToLoad(error));
        outer.getRewardedInterstitialListeners(currentRewardedInterstitialId()).clear();
    }

    @Override
    public void onAdFailedToShow(String error) {
        Log.e("ExampleAdLoader", "RewardedInterstitial onAdFailedToShow: " + error);
        forEachRewardedInterstitialListener(l -> l.onAdFailedToShow(error));
        outer.getRewardedInterstitialListeners(currentRewardedInterstitialId()).clear();
        outer.destroyAndRemoveOnDetach(outer.loadInterstitial, currentRewardedInterstitialId());
    }

    @Override
    public void onAdShown() {
        Log.i("ExampleAdLoader", "RewardedInterstitial onAdShown, id: " + currentRewardedInterstitialId());
        outer.markRewardedInterstitialShown(currentRewardedInterstitialAd());
        forEachRewardedInterstitialListener(RewardedInterstitialAdListener::onAdShown);

        outer.logAdView("rewarded_interstitial", currentRewardedInterstitialId());
        // shown stays true until a dismissal resets the show state.
        outer.getAdStatus(currentRewardedInterstitialId()).setShowRequested(true).setShown(true);
    }

    @Override
    public void onUserEarnedReward(Object reward) {
        Log.i("ExampleAdLoader", "RewardedInterstitial onAdCompleted");
        // The reward object is passed on to each listener unchanged.
        forEachRewardedInterstitialListener(l -> l.onUserEarnedReward(reward));
    }

    private void forEachRewardedInterstitialListener(Utils.Consumer<RewardedInterstitialAdListener> action) {
        String adId = Utils.findKey(outer.rewardedInterstitialCallbacks, this);
        if (adId != null) {
            Utils.forEach(outer.getRewardedInterstitialListeners(adId), action);
        }
    }

    private String currentRewardedInterstitialId() {
        String id = Utils.findKey(outer.rewardedInterstitialCallbacks, this);
        return id == null ? "" : id;
    }

    private z6.a_2 currentRewardedInterstitialAd() {
        String id = Utils.findKey(outer.rewardedInterstitialCallbacks, this);
        return id != null ? outer.loadInterstitial.get(id) : null;
    }

}
