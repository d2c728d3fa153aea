/*
 * Per-id interstitial callback, mapped in interstitialCallbacks; it recovers its id by searching
 * that map for itself. It writes loads, shows, dismissals and failures into the loader's maps and
 * AdLoadState, then notifies the id's listener set. Failure reports go through
 * scheduleDispatchFail. The shown flag set in onAdShown stops the loader's 2000 ms fallback and
 * lets InterstitialLifecycleCallback report the dismissal.
 */
package com.syvano.ads;

import android.os.SystemClock;
import android.util.Log;

import adcore.InterstitialAdListener;
import utils.OptionalValue;
import utils.Utils;

class InterstitialCallbackImpl extends InterstitialAdCallback {

    final AdmobAdLoader<?> outer;

    InterstitialCallbackImpl(AdmobAdLoader<?> outer) {
        this.outer = outer;
    }

    @Override
    public void onAdDismissed() {
        // The object is released first through its value lookup. The keyed removal after it then
        // removes an entry whose value was null.
        outer.releaseInterstitial(currentInterstitialAd());
        outer.destroyAndRemoveOnDetach(outer.interstitialAds, currentInterstitialId());

        // isDismissHandled decides whether listeners hear onAdClosed and are cleared; both
        // branches reset the show state.
        if (!outer.getAdStatus(currentInterstitialId()).isDismissHandled()) {
            Log.i("ExampleAdLoader", "Interstitial onAdHidden, id: " + currentInterstitialId());
            // awaitingView stays true until the next logView for this id.
            outer.getAdStatus(currentInterstitialId()).resetShowState().setAwaitingView(true);

            forEachInterstitialListener(InterstitialAdListener::onAdClosed);
            outer.getInterstitialListeners(currentInterstitialId()).clear();
        } else {
            outer.getAdStatus(currentInterstitialId()).resetShowState();
        }
    }

    @Override
    public final void onAdLoaded(r6.a_2 ad) {
        // The maps are written under ad.a(), while the log line and the status use this callback's
        // own id from the map lookup.
        String adUnitId = ad.a();
        outer.logAdLoaded("interstitial", adUnitId);

        String adapterClassName = OptionalValue.ofNullable(ad.b())
                .map(info -> info.getMediationAdapterClassName()).orElse("");
        Log.i("ExampleAdLoader", "Interstitial onAdLoaded with ID: " + currentInterstitialId() +
                ", adapter: " + adapterClassName);

        outer.interstitialLoadTimes.put(adUnitId, SystemClock.elapsedRealtime());
        outer.interstitialAds.put(adUnitId, ad);
        outer.getAdStatus(currentInterstitialId()).setLoading(false);
        // Listeners stay registered after a load; they are cleared on dismissal or failure.
        forEachInterstitialListener(l -> l.onAdLoaded(adUnitId));
    }

    @Override
    public void onAdFailedToLoad(String errorMessage) {
        outer.scheduleDispatchFail(currentInterstitialId(), () -> notifyInterstitialFailed(errorMessage));
    }

    @Override
    public void onAdFailedToShow(String errorMessage) {
        // The object is removed at once, while listeners hear the failure only after the
        // scheduleDispatchFail delay.
        outer.destroyAndRemoveOnDetach(outer.interstitialAds, currentInterstitialId());
        outer.scheduleDispatchFail(currentInterstitialId(), () -> handleInterstitialError(errorMessage));
    }

    private void handleInterstitialError(String error) {
        Log.i("ExampleAdLoader", "Interstitial onAdError: " + error);
        forEachInterstitialListener(l -> l.onAdFailedToShow(error));
        outer.interstitialLoadTimes.remove(currentInterstitialId());
        outer.getAdStatus(currentInterstitialId()).setLoading(false);
        outer.getInterstitialListeners(currentInterstitialId()).clear();
        outer.destroyAndRemoveOnDetach(outer.interstitialAds, currentInterstitialId());
    }

    @Override
    public void onAdShown() {
        outer.markInterstitialShown(currentInterstitialAd());
        Log.i("ExampleAdLoader", "Interstitial onAdShown, id: " + currentInterstitialId());
        forEachInterstitialListener(InterstitialAdListener::onAdShown);

        outer.logAdView("interstitial", currentInterstitialId());
        // setShown(true) makes showInterstitialAndRelease return without acting, and
        // InterstitialLifecycleCallback checks it on resume.
        outer.getAdStatus(currentInterstitialId()).setShowRequested(true).setShown(true);
    }

    private void forEachInterstitialListener(Utils.Consumer<InterstitialAdListener> action) {
        Utils.forEach(outer.getInterstitialListeners(currentInterstitialId()), action);
    }

    private String currentInterstitialId() {
        String adId = Utils.findKey(outer.interstitialCallbacks, this);
        return adId == null ? "" : adId;
    }

    private r6.a_2 currentInterstitialAd() {
        String adId = Utils.findKey(outer.interstitialCallbacks, this);
        return adId != null ? outer.interstitialAds.get(adId) : null;
    }

    private void notifyInterstitialFailed(String error) {
        Log.i("ExampleAdLoader", "Interstitial onAdError: " + error);
        forEachInterstitialListener(l -> l.onAdFailedToLoad(error));
        outer.interstitialLoadTimes.remove(currentInterstitialId());
        outer.getAdStatus(currentInterstitialId()).setLoading(false);
        outer.getInterstitialListeners(currentInterstitialId()).clear();
    }
}
