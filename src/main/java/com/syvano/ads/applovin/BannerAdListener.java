/*
 * Reacts to banner ad events for one ad unit, found by this listener's own entry in the loader's
 * banner listener map, and updates the loader's shared state: ad entries, placement state,
 * timestamps, pending flags and attach listeners. Events reach the unit's registered callbacks
 * through publishResult, which does nothing for an unregistered listener. A successful load stores
 * the ad and then either reloads a destroyed view on the next frame or installs a
 * BannerAttachListener that handles display, impressions and teardown. Load failures go through
 * the loader's scheduled failure dispatch before state is reset and callbacks cleared.
 */
package com.syvano.ads.applovin;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.applovin.mediation.MaxAd;

import h3.ThreadUtils;
import h3.ValueHolder;
import m2.BannerCallbacks;
import m2.PlacementState;

class BannerAdListener extends BannerListenerBase {
    BannerAdListener(ApplovinMaxAdLoader outer) {
        this.outer = outer;
    }

    @Override
    public void onLoadFailed(String s) {
        // The failure is not reported here; it is handed to the loader under this ad ID, and
        // reportFailure runs when the loader dispatches it.
        outer.scheduleDispatchFail(getAdId(), () -> reportFailure(s));
    }

    @Override
    public void onOpened() {
        Log.i("BGNAdLoader", "Banner onAdOpened. ID: " + getAdId());
        publishResult(BannerOpenedEvent.INSTANCE);
    }

    @Override
    public void onClosed() {
        String adUnitId = getAdId();
        // Placement state is reset before the closed event is published, but callbacks and the ad
        // entry are cleared only afterwards, so registered callbacks still receive the event.
        outer.getPlacementState(adUnitId).reset();
        Log.i("BGNAdLoader", "Banner onAdClosed. ID: " + adUnitId);
        publishResult(BannerClosedEvent.INSTANCE);
        outer.getBannerCallbacks(getAdId()).clear();
        outer.clearAdEntry(outer.bannerAds, getAdId());
    }

    @Override
    void onLoaded(MaxAd maxAd) {
        String adUnitId = getAdId();
        // The ad and the LOADED state are stored before the view is examined, so a null or
        // destroyed view still leaves the ad recorded in the entry.
        AdEntry adView = outer.getAdEntry(outer.bannerAds, adUnitId);
        adView.setAd(maxAd);
        adView.setState(AdState.LOADED);
        ApplovinBannerView view = (ApplovinBannerView) adView.getView();
        PlacementState placementState = outer.getPlacementState(adUnitId);

        outer.trackAdLoaded("banner", adUnitId);

        if (view == null) {
            Log.w("BGNAdLoader", "onAdLoaded: Banner ad is null for ID: " + adUnitId);
        } else {
            view.setLoading(false);
            // A destroyed view returns early: the loading flag, timestamp and callbacks are left
            // as they are and only a fresh load is requested on the next frame.
            if (view.isDestroyed()) {
                Log.w("BGNAdLoader", "onAdLoaded: Received callback with non-null banner view which was already destroyed. Reloading an ad.");
                ThreadUtils.runNextFrame(() -> loadBannerAd(view));
                return;
            } else {
                // Rechecked 100 ms later so that a view detached in the meantime stops
                // auto-refreshing.
                ThreadUtils.runOnMainLooperDelayed(100L, () -> stopRefreshIfDetached(view));
            }
        }

        placementState.setLoading(false);
        outer.pendingFlags.put(ThreadUtils.viewKey(view), Boolean.TRUE);
        outer.bannerTimestamps.put(adUnitId, SystemClock.elapsedRealtime());

        String networkName = maxAd.getNetworkName();

        Log.i("BGNAdLoader", "Banner onAdFetched with ID: " + getAdId() + ", network name: " + networkName);


        if (view != null) {
            // Attach state captured at load time; the attach listener sets it to true when it
            // handles an attach.
            ValueHolder<Boolean> attached = new ValueHolder<>(ViewCompat.isAttachedToWindow(view));
            ValueHolder<View.OnAttachStateChangeListener> listenerHolder = new ValueHolder<>();
            View.OnAttachStateChangeListener listenerToAttach = new BannerAttachListener(this, attached, view, adUnitId, placementState, listenerHolder);
            // Only one attach listener per ad unit is kept in the map; the one it replaces is
            // removed from this view so it cannot also react to this view's detach.
            View.OnAttachStateChangeListener oldListener = outer.attachListeners.put(adUnitId, listenerToAttach);

            // if there was an old listener like this - remove it.
            if (oldListener != null)
                view.removeOnAttachStateChangeListener(oldListener);

            // Android does not send an attach event to a listener added to a view that is already
            // attached, so the handler is called directly here.
            if (attached.get()) {
                outer.trackAdImpression("banner", adUnitId);

                listenerToAttach.onViewAttachedToWindow(view);
            } else {
                if (placementState.isDisplayed()) {
                    outer.trackAdImpression("banner", adUnitId);
                }
            }

            // Filled before registering so RecyclerDetachListener can reach this listener; the
            // listener clears it again when it handles a detach.
            listenerHolder.set(listenerToAttach);
            view.addOnAttachStateChangeListener(listenerToAttach);
        }

        publishResult(callbacks -> callbacks.onAdLoaded(adUnitId));
    }

    private static void loadBannerAd(ApplovinBannerView view) {
        try {
            view.loadAd();
        } catch (Exception e) {
        }
    }

    final String getAdId() {
        // Looks this listener up in the banner listener map; an unregistered listener gets an
        // empty ID.
        String adId = ThreadUtils.valueOf(outer.bannerListeners, this);
        return adId == null ? "" : adId;
    }

    private void publishResult(ThreadUtils.Callback<BannerCallbacks> callback) {
        // Uses the raw lookup rather than getAdId, so an unregistered listener publishes nothing
        // instead of publishing under an empty ID.
        String adUnitId = ThreadUtils.valueOf(outer.bannerListeners, this);

        if (adUnitId == null)
            return;

        ThreadUtils.runUnless(ThreadUtils.waitUntilReady(outer.bannerCallbacks, adUnitId, CallbackDefaults.DEFAULT), callback);
    }

    private static void stopRefreshIfDetached(ApplovinBannerView view) {
        if (!ViewCompat.isAttachedToWindow(view)) {
            view.stopAutoRefresh();
        }
    }

    /**
     * The loading flag and load timestamp are cleared before the failure is published; callbacks
     * and the ad entry are cleared only after it.
     */
    private void reportFailure(String e) {
        String adUnitId = getAdId();
        outer.getPlacementState(adUnitId).setLoading(false);
        outer.bannerTimestamps.remove(adUnitId);
        Log.i("BGNAdLoader", "Banner onAdFailedToLoad. Error: " + e);
        publishResult(callbacks -> callbacks.onAdFailedToLoad(e));
        outer.getBannerCallbacks(getAdId()).clear();
        outer.clearAdEntry(outer.bannerAds, getAdId());
    }

    final ApplovinMaxAdLoader outer;
}
