/*
 * Relays one queue's events to per-id listeners from owner.getRewardedInterstitialListener,
 * calling the base class first for hide, show failure, show and reward. Load results drain
 * owner.rewardedInterstitialPending. Show-side events use owner.bannerPending, which a show
 * failure always drains and a hide or reward drains only when pendingClear or pendingClearOnShow
 * is set. rewardedInterstitialEntry is reset when a show ends and marked shown when it starts.
 */
package com.syvano.ads.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;

import utils.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

class MrecListener extends BaseMrecQueueListener {
    @NonNull
    final ApplovinMaxAdLoader owner;

    /**
     * pendingClear asks the next hide to empty bannerPending, and pendingClearOnShow asks the next
     * reward to; whichever drains first lowers both.
     */
    private boolean pendingClear = false, pendingClearOnShow = false;

    MrecListener(@NonNull ApplovinMaxAdLoader owner) {
        this.owner = owner;
    }

    private void notifyLoaded(@NonNull MaxAd ad, @NonNull String adId) {
        owner.getRewardedInterstitialListener(adId).onLoaded(ad);
    }

    private void notifyLoadFailed(@NonNull String errorMessage, @NonNull String adId) {
        owner.getRewardedInterstitialListener(adId).onLoadFailed(errorMessage);
    }

    private void notifyShowFailed(@NonNull String errorMessage, @NonNull String adId) {
        owner.getRewardedInterstitialListener(adId).onShowFailed(errorMessage);
    }

    private void notifyShown(@NonNull String adId) {
        owner.getRewardedInterstitialListener(adId).onShown();
    }

    private void notifyHidden(@NonNull String adId) {
        owner.getRewardedInterstitialListener(adId).onHidden();
    }

    private void notifyReward(Object reward, @NonNull String adId) {
        owner.getRewardedInterstitialListener(adId).onRewardEarned(reward);
    }

    @Override
    void onLoaded(@NonNull MaxAd ad) {
        // Load ids and show ids live in separate sets, so an id in rewardedInterstitialPending
        // gets show events only if it is also in bannerPending.
        Set<String> pending = new HashSet<>(owner.rewardedInterstitialPending);
        owner.rewardedInterstitialPending.clear();
        ThreadUtils.forEach(pending, adId -> notifyLoaded(ad, adId));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (owner.rewardedInterstitialEntry != null) owner.rewardedInterstitialEntry.reset();

        Set<String> pending = new HashSet<>(owner.bannerPending);
        // Ids are notified but stay registered unless pendingClear is set, so a later show or
        // reward reaches them again.
        ThreadUtils.forEach(pending, this::notifyHidden);

        if (pendingClear) {
            owner.bannerPending.clear();
            pendingClear = false;
            pendingClearOnShow = false;
        }
    }

    @Override
    public void onLoadFailed(@NonNull String errorMessage) {
        Set<String> pending = new HashSet<>(owner.rewardedInterstitialPending);
        owner.rewardedInterstitialPending.clear();
        ThreadUtils.forEach(pending, adId -> notifyLoadFailed(errorMessage, adId));
    }

    @Override
    public void onShowFailed(@NonNull String errorMessage) {
        super.onShowFailed(errorMessage);
        if (owner.rewardedInterstitialEntry != null) owner.rewardedInterstitialEntry.reset();

        Set<String> pending = new HashSet<>(owner.bannerPending);
        // A failed show ends the round outright, so the set is emptied without checking either
        // flag.
        owner.bannerPending.clear();
        ThreadUtils.forEach(pending, adId -> notifyShowFailed(errorMessage, adId));
    }

    @Override
    public void onShown() {
        super.onShown();

        if (owner.rewardedInterstitialEntry != null) owner.rewardedInterstitialEntry.markShown();

        // Only pendingClear is lowered, so a drain asked of the reward survives into the new show.
        pendingClear = false;

        // This walks the live set without a copy and keeps each id for the reward and hide that
        // follow.
        ThreadUtils.forEach(owner.bannerPending, this::notifyShown);
    }

    @Override
    public void onRewardEarned(Object reward) {
        super.onRewardEarned(reward);
        Set<String> pending = new HashSet<>(owner.bannerPending);
        ThreadUtils.forEach(pending, adId -> notifyReward(reward, adId));

        if (pendingClearOnShow) {
            owner.bannerPending.clear();
            pendingClear = false;
            pendingClearOnShow = false;
        }
    }
}
