/*
 * Per-id banner callback, mapped in bannerCallbacks; it finds its own id by searching that map for
 * itself. On load, close and failure it updates the loader's banner maps and AdLoadState and
 * notifies the id's BannerAdListener set. On load it also installs a fresh BannerAttachListener on
 * the AdView in place of the previous one.
 */
package com.syvano.ads;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdView;

import adcore.AdLoadState;
import adcore.BannerAdListener;
import utils.OptionalValue;
import utils.Utils;
import utils.ValueHolder;

class BannerCallbackImpl extends BannerAdCallback {

    final AdmobAdLoader<?> outer;

    BannerCallbackImpl(AdmobAdLoader<?> outer) {
        this.outer = outer;
    }

    @Override
    public void onAdClosed() {
        String adUnitId = currentBannerId();
        outer.getAdStatus(adUnitId).resetShowState();
        Log.i("ExampleAdLoader", "Banner onAdClosed. ID: " + adUnitId);
        forEachBannerListener(BannerAdListener::onAdClosed);
        // Closing ends the banner: listeners are cleared, and the view is removed through
        // destroyAndRemoveOnDetach, which waits for the detach when the view is attached.
        outer.getBannerListeners(currentBannerId()).clear();
        outer.destroyAndRemoveOnDetach(outer.bannerAds, currentBannerId());
    }

    @Override
    public void onAdOpened() {
        Log.i("ExampleAdLoader", "Banner onAdOpened. ID: " + currentBannerId());
        forEachBannerListener(BannerAdListener::onAdOpened);
    }

    @Override
    public void onAdLoaded() {
        String adUnitId = currentBannerId();

        AdView adView = outer.bannerAds.get(adUnitId);
        AdLoadState state = outer.getAdStatus(adUnitId);
        // Counted only when no replay flag is pending; see logAdLoaded.
        outer.logAdLoaded("banner", adUnitId);
        if (adView == null) {
            Log.w("ExampleAdLoader", "onAdLoaded: Banner ad is null for ID: " + adUnitId);
        }
        state.setLoading(false);

        String adHash = Utils.identityKey(adView);
        // Marks this exact view as fresh for isBannerReady until it next attaches.
        outer.bannerShown.put(adHash, Boolean.TRUE);
        outer.bannerLoadTimes.put(adUnitId, SystemClock.elapsedRealtime());

        String adapterClassName = OptionalValue.ofNullable(adView)
                .map(view -> view.getResponseInfo())
                .map(info -> info.getMediationAdapterClassName())
                .orElse("");
        Log.i("ExampleAdLoader", "Banner onAdFetched with ID: " + currentBannerId() + ", adapter: " + adapterClassName);

        if (adView != null) {
            // Seeded with ViewCompat.U(adView) and shared with the attach listener.
            ValueHolder<Boolean> isAttachedToWindow = new ValueHolder<>(ViewCompat.U(adView));
            ValueHolder<View.OnAttachStateChangeListener> recyclerViewHolder = new ValueHolder<>();

            View.OnAttachStateChangeListener attachStateChangeListener = new BannerAttachListener(this,
                    isAttachedToWindow, state, recyclerViewHolder, adUnitId);
            // Replaces the listener from an earlier load of this id, so only one stays registered
            // on the view.
            View.OnAttachStateChangeListener oldListener = outer.bannerAttachListeners.put(adUnitId, attachStateChangeListener);
            if (oldListener != null) {
                adView.removeOnAttachStateChangeListener(oldListener);
            }

            // A view request is logged here, and the attach logic then skips it. An already
            // attached view gets no attach event, so the attach logic runs here directly.
            if (state.isRequestedForView()) {
                outer.logView("banner", adUnitId);
            }
            if (isAttachedToWindow.get()) {
                attachStateChangeListener.onViewAttachedToWindow(adView);
            }

            // Filled only after the direct attach call above, then read by
            // BannerRecyclerDetachListener.
            recyclerViewHolder.set(attachStateChangeListener);
            adView.addOnAttachStateChangeListener(attachStateChangeListener);
        }

        // Listeners are not cleared after a load, unlike after a close or a failure.
        forEachBannerListener(l -> l.onAdLoaded(adUnitId));
    }

    @Override
    public void onAdFailedToLoad(String errorMessage) {
        // scheduleDispatchFail delays the report by 1000 ms minus the state's elapsed time.
        outer.scheduleDispatchFail(currentBannerId(), () -> notifyBannerFailed(errorMessage));
    }

    private void forEachBannerListener(Utils.Consumer<BannerAdListener> action) {
        String adId = Utils.findKey(outer.bannerCallbacks, this);
        if (adId != null) {
            Utils.forEach(outer.getBannerListeners(adId), action);
        }
    }

    final String currentBannerId() {
        String id = Utils.findKey(outer.bannerCallbacks, this);
        // Returns an empty id instead of null when this callback is not in bannerCallbacks.
        return id == null ? "" : id;
    }

    private void notifyBannerFailed(String error) {
        String adUnitId = currentBannerId();
        outer.getAdStatus(adUnitId).setLoading(false);
        outer.bannerLoadTimes.remove(adUnitId);

        String message = "Banner onAdFailedToLoad. Error: " + error;
        Log.i("ExampleAdLoader", message);
        forEachBannerListener(l -> l.onAdFailedToLoad(error));
        outer.getBannerListeners(currentBannerId()).clear();
        outer.destroyAndRemoveOnDetach(outer.bannerAds, currentBannerId());
    }
}
