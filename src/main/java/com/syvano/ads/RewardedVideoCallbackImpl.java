/*
 * Per-id rewarded video callback, mapped in rewardedVideoCallbacks; it finds its id by searching
 * that map for itself. Loads are stored in isLoadCacheValid with a time in getNativeView, and
 * shows are marked so the object is not shown again. Dismissals, failures and rewards are
 * forwarded to the id's listener set.
 */
package com.syvano.ads;

import android.os.SystemClock;
import android.util.Log;

import adcore.RewardedAdListener;
import utils.OptionalValue;
import utils.Utils;

class RewardedVideoCallbackImpl extends RewardedAdCallback {

    final AdmobAdLoader<?> outer;

    RewardedVideoCallbackImpl(AdmobAdLoader<?> outer) {
        this.outer = outer;
    }

    @Override
    public void onAdDismissed() {
        // Same release-then-remove order as InterstitialCallbackImpl.onAdDismissed.
        outer.releaseRewardedVideo(currentRewardedVideo());
        outer.destroyAndRemoveOnDetach(outer.isLoadCacheValid, currentRewardedVideoId());

        // isDismissHandled decides whether listeners hear onAdClosed and are cleared; both
        // branches reset the show state.
        if (!outer.getAdStatus(currentRewardedVideoId()).isDismissHandled()) {
            Log.i("ExampleAdLoader", "Rewarded onAdHidden, id: " + currentRewardedVideoId());
            outer.getAdStatus(currentRewardedVideoId()).resetShowState().setAwaitingView(true);

            forEachRewardedVideoListener(RewardedAdListener::onAdClosed);
            outer.getRewardedVideoListeners(currentRewardedVideoId()).clear();
        } else {
            outer.getAdStatus(currentRewardedVideoId()).resetShowState();
        }
    }

    @Override
    public void onAdLoaded(y6.b_2 rewardedVideoAd) {
        String adUnitId = currentRewardedVideoId();
        String adapterClassName = OptionalValue.ofNullable(rewardedVideoAd)
                .map(ad -> ad.getResponseInfo())
                .map(info -> info.getMediationAdapterClassName()).orElse("");
        Log.i("ExampleAdLoader", "Rewarded onAdFetched with ID: " + currentRewardedVideoId() +
                ", adapter: " + adapterClassName);

        outer.logAdLoaded("rewarded", currentRewardedVideoId());
        // isRewardedVideoExpired measures the one-hour limit from this time.
        outer.getNativeView.put(currentRewardedVideoId(), SystemClock.elapsedRealtime());
        outer.isLoadCacheValid.put(currentRewardedVideoId(), rewardedVideoAd);
        outer.getAdStatus(currentRewardedVideoId()).setLoading(false);

        forEachRewardedVideoListener(l -> l.onAdLoaded(adUnitId));
    }

    @Override
    public void onAdFailedToLoad(String errorMessage) {
        // The placeholder is removed at once, while listeners hear the failure after the
        // scheduleDispatchFail delay.
        outer.destroyAndRemoveOnDetach(outer.isLoadCacheValid, currentRewardedVideoId());
        outer.scheduleDispatchFail(currentRewardedVideoId(), () -> notifyRewardedVideoFailed(errorMessage));
    }

    private void notifyRewardedVideoFailed(String error) {
        Log.i("ExampleAdLoader", "Rewarded onError: " + error);
        outer.getNativeView.remove(currentRewardedVideoId());
        outer.getAdStatus(currentRewardedVideoId()).resetShowState();
        forEachRewardedVideoListener(l -> l.onAdFailedToLoad(error));
        outer.getRewardedVideoListeners(currentRewardedVideoId()).clear();
    }

    @Override
    public void onAdFailedToShow(String error) {
        // A failure to show is reported at once, without the load-failure delay.
        Log.e("ExampleAdLoader", "Rewarded onAdFailedToShow: " + error);
        forEachRewardedVideoListener(l -> l.onAdFailedToShow(error));
        outer.getRewardedVideoListeners(currentRewardedVideoId()).clear();
        outer.destroyAndRemoveOnDetach(outer.isLoadCacheValid, currentRewardedVideoId());
    }

    @Override
    public void onAdShown() {
        Log.i("ExampleAdLoader", "Rewarded onAdShown, id: " + currentRewardedVideoId());
        outer.markRewardedVideoShown(currentRewardedVideo());
        forEachRewardedVideoListener(RewardedAdListener::onAdShown);

        outer.logAdView("rewarded_video", currentRewardedVideoId());
        // setShown(true) stops showRewardedVideoAndRelease from granting its fallback reward and
        // lets RewardedVideoLifecycleCallback report the dismissal on resume.
        outer.getAdStatus(currentRewardedVideoId()).setShowRequested(true).setShown(true);
    }

    @Override
    public void onUserEarnedReward(Object rewardItem) {
        Log.i("ExampleAdLoader", "Rewarded onAdCompleted");
        forEachRewardedVideoListener(l -> l.onUserEarnedReward(rewardItem));
    }

    private void forEachRewardedVideoListener(Utils.Consumer<RewardedAdListener> action) {
        String adId = Utils.findKey(outer.rewardedVideoCallbacks, this);
        if (adId != null) {
            Utils.forEach(outer.getRewardedVideoListeners(adId), action);
        }
    }

    private String currentRewardedVideoId() {
        String id = Utils.findKey(outer.rewardedVideoCallbacks, this);
        return id == null ? "" : id;
    }

    private y6.b_2 currentRewardedVideo() {
        String id = Utils.findKey(outer.rewardedVideoCallbacks, this);
        return id != null ? outer.isLoadCacheValid.get(id) : null;
    }
}
