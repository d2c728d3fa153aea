/*
 * Handles one rewarded placement's events, following the interstitial flow with a reward step
 * added. Its id is found by locating this listener in owner.rewardedListeners, with "" as
 * fallback. A load stores ad, timestamp and LOADED state and keeps the callbacks, so the same
 * callbacks later hear shown, reward and hidden. A hide clears the entry and, on its first report,
 * the callbacks. Load and show failures clear the entry at once but reach callbacks later through
 * owner.scheduleDispatchFail.
 */
package com.syvano.ads.applovin;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import utils.ThreadUtils;

class RewardedListener extends BaseRewardQueueListener {
    @NonNull
    final ApplovinMaxAdLoader owner;

    RewardedListener(@NonNull ApplovinMaxAdLoader owner) {
        this.owner = owner;
    }

    /**
     * Applies the action to each callback that filterBy selects from owner.rewardedCallbacks for
     * this id with EntryFilter.ALL.
     */
    private void forEachListener(@NonNull ThreadUtils.ListenerAction<callbacks.RewardedCallbacks> listener) {
        ThreadUtils.forEach(ThreadUtils
                .filterBy(owner.rewardedCallbacks, currentAdId(), EntryFilter.ALL), listener);
    }

    @NonNull
    private String currentAdId() {
        final String adId = ThreadUtils.findKeyOf(owner.rewardedListeners, this);

        return adId == null ? "" : adId;
    }

    @NonNull
    private MaxRewardedAd currentAd() {
        // The cast requires the entry for this id to hold a MaxRewardedAd when onHidden or onShown
        // reads it.
        return (MaxRewardedAd) owner.getAdEntry(owner.rewardedAds, currentAdId()).getAd();
    }

    private static void callLoaded(@NonNull String adId, @NonNull callbacks.RewardedCallbacks callback) {
        callback.onAdLoaded(adId);
    }

    private static void callLoadFailed(@NonNull String errorMessage, @NonNull callbacks.RewardedCallbacks callback) {
        callback.onAdFailedToLoad(errorMessage);
    }

    private static void callShowFailed(@NonNull String errorMessage, @NonNull callbacks.RewardedCallbacks callback) {
        callback.onAdFailedToShow(errorMessage);
    }

    private void onLoadFailedLog(@NonNull String errorMessage) {
        Log.i("BGNAdLoader", "Rewarded load onAdError: " + errorMessage);
        forEachListener(new RewardedLoadFailed(errorMessage));
        owner.rewardedTimestamps.remove(currentAdId());
        // Unlike the interstitial load failure, only the loading flag is lowered here; other
        // placement-state flags survive.
        owner.getPlacementState(currentAdId()).setLoading(false);
        owner.getRewardedCallbacks(currentAdId()).clear();
        owner.clearAdEntry(owner.rewardedAds, currentAdId());
    }

    private void onShowFailedLog(@NonNull String errorMessage) {
        Log.i("BGNAdLoader", "Rewarded show onAdError: " + errorMessage);
        forEachListener(new RewardedShowFailed(errorMessage));
        owner.rewardedTimestamps.remove(currentAdId());
        // A show failure resets the whole placement state. The ad entry is already gone because
        // onShowFailed cleared it before scheduling this report.
        owner.getPlacementState(currentAdId()).reset();
        owner.getRewardedCallbacks(currentAdId()).clear();
    }

    private static void callRewardEarned(@Nullable Object reward, @NonNull callbacks.RewardedCallbacks callback) {
        callback.onRewardEarned(reward);
    }

    @Override
    public void onHidden() {
        // clearRewardedEntry gets the ad from the entry, so it runs before clearAdEntry drops that
        // entry.
        owner.clearRewardedEntry(currentAdId(), currentAd());
        owner.clearAdEntry(owner.rewardedAds, currentAdId());

        // The pending flag limits the hide report to once. The first hide resets the state, sets
        // pending, notifies and clears callbacks; a repeat only resets, with no notification.
        if (!owner.getPlacementState(currentAdId()).isPending()) {
            Log.i("BGNAdLoader", "Rewarded onAdHidden, id: " + currentAdId());
            owner.getPlacementState(currentAdId()).reset().setPending(true);
            forEachListener(RewardedHidden.INSTANCE);
            owner.getRewardedCallbacks(currentAdId()).clear();
        } else {
            owner.getPlacementState(currentAdId()).reset();
        }
    }

    @Override
    void onLoaded(@NonNull MaxAd ad) {
        final String currentAdId = currentAdId();
        final AdEntry entry = owner.getAdEntry(owner.rewardedAds, currentAdId);
        owner.trackAdLoaded("rewarded", currentAdId);
        String networkName = ad.getNetworkName();
        Log.i("BGNAdLoader", "Rewarded onAdLoaded with ID: " + currentAdId() + ", network name: " + networkName);
        // elapsedRealtime keeps counting through device sleep and is unaffected by wall-clock
        // changes.
        owner.rewardedTimestamps.put(currentAdId, SystemClock.elapsedRealtime());
        entry.setState(AdState.LOADED);
        entry.setAd(ad);
        owner.getPlacementState(currentAdId()).setLoading(false);
        forEachListener(new RewardedLoaded(currentAdId));
    }

    @Override
    public void onLoadFailed(@Nullable String errorMessage) {
        owner.clearAdEntry(owner.rewardedAds, currentAdId());
        // The entry goes now, but callbacks hear of the failure only when the scheduled
        // RewardedScheduledLoadFail is dispatched.
        owner.scheduleDispatchFail(currentAdId(), new RewardedScheduledLoadFail(this, errorMessage));
    }

    @Override
    public void onShowFailed(@NonNull String errorMessage) {
        // An error code of -23 disables the owner's fullscreen publisher load before the normal
        // show-failure handling.
        if (getErrorCode() == -23) {
            owner.disableFullscreenPublisherLoad();
        }
        owner.clearAdEntry(owner.rewardedAds, currentAdId());
        owner.scheduleDispatchFail(currentAdId(), new RewardedScheduledShowFail(this, errorMessage));
    }

    @Override
    public void onShown() {
        owner.trackRewardedAd(currentAd());
        Log.i("BGNAdLoader", "Rewarded onAdShown, id: " + currentAdId());
        forEachListener(RewardedShown.INSTANCE);
        owner.trackAdShown("rewarded", currentAdId());

        // Showing and shown stay set until onHidden or a show failure resets the placement state.
        owner.getPlacementState(currentAdId()).setShowing(true).setShown(true);
    }

    @Override
    public void onRewardEarned(Object reward) {
        Log.i("BGNAdLoader", "Rewarded onAdCompleted");
        // The reward reaches callbacks without changing state or clearing callbacks, so the later
        // hide still reaches them.
        forEachListener(new RewardedEarned(reward));
    }

    /**
     * Static entry points forwarding to the private helpers, so other classes in the package can
     * report through a given listener or run one callback.
     */
    public static void dispatchError(@NonNull RewardedListener listener, @NonNull String errorMessage) {
        listener.onLoadFailedLog(errorMessage);
    }

    public static void dispatchShowError(@NonNull RewardedListener listener, @NonNull String errorMessage) {
        listener.onShowFailedLog(errorMessage);
    }

    public static void dispatchLoaded(@NonNull String adId, @NonNull callbacks.RewardedCallbacks callback) {
        callLoaded(adId, callback);
    }

    public static void dispatchLoadFailed(@NonNull String errorMessage, @NonNull callbacks.RewardedCallbacks callback) {
        callLoadFailed(errorMessage, callback);
    }

    public static void dispatchShowFailed(@NonNull String errorMessage, @NonNull callbacks.RewardedCallbacks callback) {
        callShowFailed(errorMessage, callback);
    }

    public static void dispatchReward(@Nullable Object reward, @NonNull callbacks.RewardedCallbacks callback) {
        callRewardEarned(reward, callback);
    }
}
