/*
 * Fans one shared interstitial load and show cycle out to every ad id waiting on it. The owner
 * keeps two sets: interstitialPending holds ids waiting on a load, and interstitialShowing holds
 * ids waiting on a show. A load result, a hide or a show failure drains the matching set and
 * forwards the event to the per-id listener from owner.getInterstitialListener; onShown forwards
 * without draining. The shared interstitialEntry is reset when a show ends and marked shown when
 * it starts.
 */
package com.syvano.ads.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;

import utils.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

class AdQueueListener extends BaseQueueListener {
    @NonNull
    final ApplovinMaxAdLoader owner;

    AdQueueListener(@NonNull ApplovinMaxAdLoader owner) {
        this.owner = owner;
    }

    private void notifyHidden(@NonNull String adId) {
        owner.getInterstitialListener(adId).onHidden();
    }

    private void notifyLoadFailed(@NonNull String errorMessage, @NonNull String adId) {
        owner.getInterstitialListener(adId).onLoadFailed(errorMessage);
    }

    private void notifyShowFailed(@NonNull String errorMessage, @NonNull String adId) {
        owner.getInterstitialListener(adId).onShowFailed(errorMessage);
    }

    private void notifyDisplayed(@NonNull String adId) {
        owner.getInterstitialListener(adId).onShown();
    }

    @Override
    void onLoaded(@NonNull MaxAd ad) {
        // Copying before clearing means an id added while listeners run, say "c" during a round
        // for {"a","b"}, waits for the next load instead of getting this ad.
        Set<String> pending = new HashSet<>(owner.interstitialPending);
        owner.interstitialPending.clear();
        ThreadUtils.forEach(pending, adId -> notifyLoaded(ad, adId));
    }

    private void notifyLoaded(@NonNull MaxAd ad, @NonNull String adId) {
        owner.getInterstitialListener(adId).onLoaded(ad);
    }

    @Override
    public void onHidden() {
        // A hide ends the show, so the shared entry is reset before listeners run; a null entry is
        // simply skipped.
        if (owner.interstitialEntry != null) owner.interstitialEntry.reset();

        Set<String> pending = new HashSet<>(owner.interstitialShowing);
        owner.interstitialShowing.clear();
        ThreadUtils.forEach(pending, this::notifyHidden);
    }

    @Override
    public void onLoadFailed(@NonNull String errorMessage) {
        Set<String> pending = new HashSet<>(owner.interstitialPending);
        owner.interstitialPending.clear();
        ThreadUtils.forEach(pending, adId -> notifyLoadFailed(errorMessage, adId));
    }

    @Override
    public void onShowFailed(@NonNull String errorMessage) {
        if (owner.interstitialEntry != null) owner.interstitialEntry.reset();

        Set<String> pending = new HashSet<>(owner.interstitialShowing);
        owner.interstitialShowing.clear();
        ThreadUtils.forEach(pending, adId -> notifyShowFailed(errorMessage, adId));
    }

    @Override
    public void onShown() {
        if (owner.interstitialEntry != null) owner.interstitialEntry.markShown();
        // This walks the live set and keeps it, because the same ids must still get the hide or
        // show failure that follows.
        ThreadUtils.forEach(owner.interstitialShowing, this::notifyDisplayed);
    }
}
