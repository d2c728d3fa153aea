/*
 * Per-id native callback, mapped in addNativeListener; it finds its id by searching that map for
 * itself. It stores each loaded ad with its load time, and on each load or failure it notifies and
 * then clears the id's listener set.
 */
package com.syvano.ads;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.nativead.NativeAd;

import adcore.NativeAdListener;
import utils.OptionalValue;
import utils.Utils;

class NativeAdCallbackImpl extends NativeAdCallback {

    final AdmobAdLoader<?> outer;

    NativeAdCallbackImpl(AdmobAdLoader<?> outer) {
        this.outer = outer;
    }

    @Override
    public void onAdClosed() {
        outer.getAdStatus(currentNativeId()).resetShowState();
        forEachNativeListener(NativeAdListener::onAdClosed);
    }

    @Override
    public void onAdFailedToLoad(String errorMessage) {
        super.onAdFailedToLoad(errorMessage);
        String adUnitId = currentNativeId();
        Log.e("ExampleAdLoader", "Native ad failed to load: " + errorMessage);
        // Removing the null placeholder lets the next loadNativeAd send a fresh request.
        outer.nativeAds.remove(adUnitId);
        outer.isNativeAvailable.remove(adUnitId);

        outer.getAdStatus(currentNativeId()).resetShowState();
        // Listeners hear the failure only after the scheduleDispatchFail delay.
        outer.scheduleDispatchFail(currentNativeId(), () -> notifyNativeFailed(errorMessage));
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        String adUnitId = currentNativeId();
        String adapterClassName = OptionalValue.ofNullable(nativeAd.e())
                .map(info -> info.getMediationAdapterClassName()).orElse("");
        Log.i("ExampleAdLoader", "Native onAdLoaded with ID: " + currentNativeId() + ", adapter: " + adapterClassName);
        outer.logAdLoaded("native", adUnitId);
        // An unmapped callback stores nothing, and because forEachNativeListener then finds no id,
        // no listener is notified.
        if (!TextUtils.isEmpty(adUnitId)) {
            outer.nativeAds.put(adUnitId, nativeAd);
            outer.isNativeAvailable.put(adUnitId, SystemClock.elapsedRealtime());
        }

        outer.getAdStatus(currentNativeId()).resetShowState();
        forEachNativeListener(l -> l.onAdLoaded(nativeAd));
        // Clearing makes native listeners one-shot: a listener added for one request does not hear
        // the next.
        outer.getNativeListeners(currentNativeId()).clear();
    }

    private void forEachNativeListener(Utils.Consumer<NativeAdListener<NativeAd>> action) {
        String adId = Utils.findKey(outer.addNativeListener, this);
        if (adId != null) {
            Utils.forEach(outer.getNativeListeners(adId), action);
        }
    }

    private String currentNativeId() {
        String id = Utils.findKey(outer.addNativeListener, this);
        return id == null ? "" : id;
    }

    private void notifyNativeFailed(String error) {
        forEachNativeListener(l -> l.onAdFailedToLoad(error));
        outer.getNativeListeners(currentNativeId()).clear();
    }
}
