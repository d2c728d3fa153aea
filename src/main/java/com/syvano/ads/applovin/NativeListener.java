/*
 * Reports one native placement's load outcome to its registered callbacks and records it in owner
 * state. The placement id is found by locating this listener in owner.nativeListeners. A load
 * stores the ad and timestamp, resets the placement, then notifies and clears the callbacks, so
 * each registration hears one outcome. A failure drops the entry and timestamp at once and hands
 * the report to owner.scheduleDispatchFail; finishWithId, reachable through dispatchClear,
 * notifies and clears callbacks for a failure.
 */
package com.syvano.ads.applovin;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;

import utils.ThreadUtils;

class NativeListener extends BaseNativeListener {
    @NonNull
    final ApplovinMaxAdLoader owner;

    NativeListener(@NonNull ApplovinMaxAdLoader owner) {
        this.owner = owner;
    }

    private void forEachListener(@NonNull ThreadUtils.ListenerAction<callbacks.NativeCallbacks> action) {
        final String adId = ThreadUtils.findKeyOf(owner.nativeListeners, this);

        // An unregistered listener notifies nobody here, whereas currentAdId falls back to "" for
        // the other lookups.
        if (adId != null) {
            ThreadUtils.forEach(ThreadUtils.filterBy(owner.nativeCallbacks, adId, EntryFilter.ALL), action);
        }
    }

    @NonNull
    private String currentAdId() {
        final String adId = ThreadUtils.findKeyOf(owner.nativeListeners, this);

        return adId == null ? "" : adId;
    }

    private static void callLoaded(@NonNull MaxAd ad, @NonNull callbacks.NativeCallbacks callback) {
        callback.onAdLoaded(ad);
    }

    private static void callFailed(@Nullable String errorMessage, @NonNull callbacks.NativeCallbacks callback) {
        callback.onAdFailedToLoad(errorMessage);
    }

    @Override
    public void onQueueReady() {
        // The placement state is reset before NativeReady reaches the callbacks.
        owner.getPlacementState(currentAdId()).reset();
        forEachListener(NativeReady.INSTANCE);
    }

    private void finishWithId(@Nullable String errorMessage) {
        forEachListener(new NativeFailed(errorMessage));
        owner.getNativeCallbacks(currentAdId()).clear();
    }

    @Override
    public void onLoadFailed(@Nullable String errorMessage) {
        // The base class handles the failure first. Entry, timestamp and placement state are then
        // dropped at once, and callbacks hear of it only later through the scheduled
        // NativeScheduledFail.
        super.onLoadFailed(errorMessage);
        final String currentAdId = currentAdId();
        Log.e("BGNAdLoader", "Native ad failed to load: " + errorMessage);
        owner.clearAdEntry(owner.nativeAds, currentAdId);
        owner.nativeTimestamps.remove(currentAdId);
        owner.getPlacementState(currentAdId()).reset();
        owner.scheduleDispatchFail(currentAdId(), new NativeScheduledFail(this, errorMessage));
    }

    @Override
    public void onLoaded(@NonNull MaxAd ad) {
        final String currentAdId = currentAdId();
        String networkName = ad.getNetworkName();
        Log.i("BGNAdLoader", "Native onAdLoaded with ID: " + currentAdId() + ", network name: " + networkName);
        owner.trackAdLoaded("native", currentAdId);
        // With no registered id nothing is stored, but the placement reset and notification below
        // still run under the "" id.
        if (!TextUtils.isEmpty(currentAdId)) {
            AdEntry entry = owner.getAdEntry(owner.nativeAds, currentAdId);
            // The same ad goes into both the loaded-ad slot and the general ad slot of the entry.
            entry.setLoadedAd(ad);
            entry.setAd(ad);
            entry.setState(AdState.LOADED);
            owner.nativeTimestamps.put(currentAdId, SystemClock.elapsedRealtime());
        }

        owner.getPlacementState(currentAdId()).reset();
        forEachListener(new NativeLoaded(ad));
        // Clearing after notification makes each registration one-shot. The interstitial and
        // rewarded listeners instead keep theirs until the show ends.
        owner.getNativeCallbacks(currentAdId()).clear();
    }

    /**
     * Static forwards so other classes in the package can run one callback, or the failure path of
     * a given listener.
     */
    public static void dispatchLoaded(@NonNull MaxAd ad, @NonNull callbacks.NativeCallbacks callback) {
        callLoaded(ad, callback);
    }

    public static void dispatchFailed(@Nullable String errorMessage, @NonNull callbacks.NativeCallbacks callback) {
        callFailed(errorMessage, callback);
    }

    public static void dispatchClear(@NonNull NativeListener listener, @Nullable String errorMessage) {
        listener.finishWithId(errorMessage);
    }
}
