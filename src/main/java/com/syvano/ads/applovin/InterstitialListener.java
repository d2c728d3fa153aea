/*
 * Handles one interstitial placement's events by changing owner state and calling its registered
 * callbacks. The placement id is not stored. Each call finds this listener as a value in
 * owner.interstitialListeners, so it must be registered there before events arrive. A load stores
 * ad, timestamp and LOADED state and keeps the callbacks for the show. A hide or failure clears
 * the entry and, once reported, the callbacks. Failures are reported later through
 * owner.scheduleDispatchFail.
 */
package com.syvano.ads.applovin;

import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.ads.MaxInterstitialAd;

import utils.ThreadUtils;

class InterstitialListener extends BaseQueueListener {
    @NonNull
    final ApplovinMaxAdLoader owner;

    InterstitialListener(@NonNull ApplovinMaxAdLoader owner) {
        this.owner = owner;
    }

    /**
     * Runs the action for each callback that filterBy returns from owner.interstitialCallbacks for
     * this id with EntryFilter.ALL.
     */
    private void forEachCallback(@NonNull ThreadUtils.ListenerAction<callbacks.InterstitialCallbacks> action) {
        ThreadUtils.forEach(ThreadUtils
                .filterBy(owner.interstitialCallbacks, currentAdId(), EntryFilter.ALL), action);
    }

    @NonNull
    private MaxInterstitialAd currentAd() {
        // The cast requires the entry for this id to hold a MaxInterstitialAd when onHidden or
        // onShown reads it.
        return (MaxInterstitialAd) owner.getAdEntry(owner.interstitialAds, currentAdId()).getAd();
    }

    @NonNull
    private String currentAdId() {
        final String adId = ThreadUtils.findKeyOf(owner.interstitialListeners, this);

        // An unregistered listener maps to "" rather than null, so later owner lookups still get a
        // non-null key.
        return adId == null ? "" : adId;
    }

    private static void callLoaded(@NonNull String adId, @NonNull callbacks.InterstitialCallbacks callback) {
        callback.onAdLoaded(adId);
    }

    private static void callLoadFailedInternal(@Nullable String errorMessage, @NonNull callbacks.InterstitialCallbacks callback) {
        callback.onAdFailedToLoad(errorMessage);
    }

    private static void callShowFailed(@Nullable String errorMessage, @NonNull callbacks.InterstitialCallbacks callback) {
        callback.onAdFailedToShow(errorMessage);
    }

    private void onLoadFailedLog(@Nullable String errorMessage) {
        Log.i("BGNAdLoader", "Interstitial onAdError: " + errorMessage);
        forEachCallback(new InterstitialLoadFailed(errorMessage));
        // The failure is reported first. Then the timestamp, placement state, callback list and ad
        // entry are dropped, so the next load starts empty.
        owner.interstitialTimestamps.remove(currentAdId());
        owner.getPlacementState(currentAdId()).reset();
        owner.getInterstitialCallbacks(currentAdId()).clear();
        owner.clearAdEntry(owner.interstitialAds, currentAdId());
    }

    private void onShowFailedLog(@Nullable String errorMessage) {
        Log.i("BGNAdLoader", "Interstitial onAdError: " + errorMessage);
        forEachCallback(new InterstitialShowFailed(errorMessage));
        owner.interstitialTimestamps.remove(currentAdId());
        owner.getPlacementState(currentAdId()).reset();
        // The ad entry is left alone here because onShowFailed cleared it before scheduling this
        // report.
        owner.getInterstitialCallbacks(currentAdId()).clear();
    }

    @Override
    public void onHidden() {
        // clearInterstitialEntry gets the ad from the entry, so it runs before clearAdEntry drops
        // that entry.
        owner.clearInterstitialEntry(currentAdId(), currentAd());
        owner.clearAdEntry(owner.interstitialAds, currentAdId());

        // The pending flag makes the hide report once. The first hide resets the state, sets
        // pending, notifies and clears callbacks; a repeat while pending only resets, with no
        // second notification.
        if (!owner.getPlacementState(currentAdId()).isPending()) {
            Log.i("BGNAdLoader", "Interstitial onAdHidden, id: " + currentAdId());
            owner.getPlacementState(currentAdId()).reset().setPending(true);
            forEachCallback(InterstitialHidden.INSTANCE);
            owner.getInterstitialCallbacks(currentAdId()).clear();
        } else {
            owner.getPlacementState(currentAdId()).reset();
        }
    }

    @Override
    void onLoaded(@NonNull MaxAd ad) {
        final String currentAdId = currentAdId();
        final AdEntry entry = owner.getAdEntry(owner.interstitialAds, currentAdId);
        owner.trackAdLoaded("interstitial", currentAdId);
        String networkName = ad.getNetworkName();
        Log.i("BGNAdLoader", "Interstitial onAdLoaded with ID: " + currentAdId() + ", network name: " + networkName);
        // elapsedRealtime counts from boot, including sleep, so the load time is unaffected by
        // wall-clock changes.
        owner.interstitialTimestamps.put(currentAdId, SystemClock.elapsedRealtime());
        entry.setState(AdState.LOADED);
        entry.setAd(ad);
        owner.getPlacementState(currentAdId()).setLoading(false);
        forEachCallback(new InterstitialLoaded(currentAdId));
    }

    @Override
    public void onLoadFailed(@Nullable String errorMessage) {
        owner.clearAdEntry(owner.interstitialAds, currentAdId());
        owner.scheduleDispatchFail(currentAdId(), new InterstitialScheduledLoadFail(this, errorMessage));
    }

    @Override
    public void onShowFailed(@Nullable String errorMessage) {
        // When getErrorCode returns -23, the owner's fullscreen publisher load is switched off
        // before the usual failure handling.
        if (getErrorCode() == -23) {
            owner.disableFullscreenPublisherLoad();
        }
        owner.clearAdEntry(owner.interstitialAds, currentAdId());
        owner.scheduleDispatchFail(currentAdId(), new InterstitialScheduledShowFail(this, errorMessage));
    }

    @Override
    public void onShown() {
        owner.trackInterstitialAd(currentAd());
        Log.i("BGNAdLoader", "Interstitial onAdShown, id: " + currentAdId());
        forEachCallback(InterstitialShown.INSTANCE);
        owner.trackAdShown("interstitial", currentAdId());

        owner.getPlacementState(currentAdId()).setShowing(true).setShown(true);
    }

    /**
     * Static entry points forwarding to private helpers or single callbacks, so other classes in
     * the package can reach them with a given listener or callback.
     */
    public static void dispatchError(@NonNull InterstitialListener listener, @Nullable String errorMessage) {
        listener.onLoadFailedLog(errorMessage);
    }

    public static void dispatchShowError(@NonNull InterstitialListener listener, @Nullable String errorMessage) {
        listener.onShowFailedLog(errorMessage);
    }

    public static void dispatchLoaded(@NonNull String adId, @NonNull callbacks.InterstitialCallbacks callback) {
        callLoaded(adId, callback);
    }

    public static void dispatchLoadFailed(@Nullable String errorMessage, @NonNull callbacks.InterstitialCallbacks callback) {
        callLoadFailedInternal(errorMessage, callback);
    }

    public static void dispatchShowFailed(@Nullable String errorMessage, @NonNull callbacks.InterstitialCallbacks callback) {
        callShowFailed(errorMessage, callback);
    }
}
