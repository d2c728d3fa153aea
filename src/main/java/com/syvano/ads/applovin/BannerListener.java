/*
 * Relays one queue's events to per-id listeners from owner.getRewardedListener, calling the base
 * class first for hide, show failure, show and reward. Load outcomes drain owner.rewardedPending.
 * Show outcomes go to owner.rewardedShowing, which a show failure always drains but a hide or
 * reward drains only when pendingClear or pendingClearOnShow is set. rewardedEntry is reset when a
 * show ends and marked shown when it starts.
 */
package com.syvano.ads.applovin;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;

import utils.ThreadUtils;

import java.util.HashSet;
import java.util.Set;

class BannerListener extends BaseRewardQueueListener {
    @NonNull
    final ApplovinMaxAdLoader owner;

    /**
     * pendingClear asks the next hide to empty rewardedShowing, and pendingClearOnShow asks the
     * next reward to; whichever drains first lowers both.
     */
    private boolean pendingClear = false, pendingClearOnShow = false;

    BannerListener(@NonNull ApplovinMaxAdLoader owner) {
        this.owner = owner;
    }

    private void notifyLoaded(@NonNull MaxAd ad, @NonNull String adId) {
        owner.getRewardedListener(adId).onLoaded(ad);
    }

    private void notifyLoadFailed(@NonNull String errorMessage, @NonNull String adId) {
        owner.getRewardedListener(adId).onLoadFailed(errorMessage);
    }

    private void notifyShowFailed(@NonNull String errorMessage, @NonNull String adId) {
        owner.getRewardedListener(adId).onShowFailed(errorMessage);
    }

    private void notifyShown(@NonNull String adId) {
        owner.getRewardedListener(adId).onShown();
    }

    private void notifyHidden(@NonNull String adId) {
        owner.getRewardedListener(adId).onHidden();
    }

    private void notifyReward(Object reward, @NonNull String adId) {
        owner.getRewardedListener(adId).onRewardEarned(reward);
    }

    @Override
    void onLoaded(@NonNull MaxAd ad) {
        // Snapshot, then clear, so each waiting id hears one load result, and ids queued during
        // notification wait for the next result.
        Set<String> pending = new HashSet<>(owner.rewardedPending);
        owner.rewardedPending.clear();
        ThreadUtils.forEach(pending, adId -> notifyLoaded(ad, adId));
    }

    @Override
    public void onHidden() {
        super.onHidden();
        if (owner.rewardedEntry != null) owner.rewardedEntry.reset();

        Set<String> pending = new HashSet<>(owner.rewardedShowing);
        // The set is copied but kept, so its ids stay registered for a later show or reward unless
        // pendingClear is set.
        ThreadUtils.forEach(pending, this::notifyHidden);

        if (pendingClear) {
            owner.rewardedShowing.clear();
            pendingClear = false;
            pendingClearOnShow = false;
        }
    }

    @Override
    public void onLoadFailed(@NonNull String errorMessage) {
        Set<String> pending = new HashSet<>(owner.rewardedPending);
        owner.rewardedPending.clear();
        ThreadUtils.forEach(pending, adId -> notifyLoadFailed(errorMessage, adId));
    }

    @Override
    public void onShowFailed(@NonNull String errorMessage) {
        super.onShowFailed(errorMessage);
        if (owner.rewardedEntry != null) owner.rewardedEntry.reset();

        Set<String> pending = new HashSet<>(owner.rewardedShowing);
        owner.rewardedShowing.clear();
        ThreadUtils.forEach(pending, adId -> notifyShowFailed(errorMessage, adId));
    }

    @Override
    public void onShown() {
        super.onShown();

        if (owner.rewardedEntry != null) owner.rewardedEntry.markShown();

        // A new show cancels a drain asked of the previous hide. pendingClearOnShow survives, so a
        // reward in this show can still drain.
        pendingClear = false;

        ThreadUtils.forEach(owner.rewardedShowing, this::notifyShown);
    }

    @Override
    public void onRewardEarned(Object reward) {
        super.onRewardEarned(reward);
        // Ids hear of the reward while still registered; if pendingClearOnShow is set, the set is
        // then emptied, and the next hide finds no ids.
        Set<String> pending = new HashSet<>(owner.rewardedShowing);
        ThreadUtils.forEach(pending, adId -> notifyReward(reward, adId));

        if (pendingClearOnShow) {
            owner.rewardedShowing.clear();
            pendingClear = false;
            pendingClearOnShow = false;
        }
    }
}
