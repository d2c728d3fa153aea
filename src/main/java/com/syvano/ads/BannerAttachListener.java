/*
 * Watches one banner AdView's window attachment on behalf of BannerCallbackImpl. On attach it logs
 * the view, clears the bannerShown mark and, if a RecyclerView is found under the view, registers
 * a BannerRecyclerDetachListener on it. On detach it removes the banner from the loader's maps and
 * unregisters itself and the recycler listener.
 */
package com.syvano.ads;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import adcore.AdLoadState;
import utils.Utils;
import utils.ValueHolder;

class BannerAttachListener implements View.OnAttachStateChangeListener {

    /**
     * Seeded by BannerCallbackImpl. Only a true value lets onViewDetachedFromWindow call the
     * banner's a() and drop it from the maps.
     */
    final ValueHolder<Boolean> attached;
    /**
     * Holds this listener for BannerRecyclerDetachListener. It is cleared on detach, so the
     * recycler stops forwarding.
     */
    final ValueHolder<View.OnAttachStateChangeListener> recyclerHolder;
    final AdLoadState bannerState;
    private RecyclerView recyclerView;
    private boolean hasRecycler;
    private View.OnAttachStateChangeListener recyclerListener;
    final BannerCallbackImpl owner;
    final String adId;

    BannerAttachListener(BannerCallbackImpl owner, ValueHolder<Boolean> attached, AdLoadState bannerState,
                         ValueHolder<View.OnAttachStateChangeListener> recyclerHolder, String adId) {
        this.owner = owner;
        this.attached = attached;
        this.bannerState = bannerState;
        this.recyclerHolder = recyclerHolder;
        this.adId = adId;
        this.hasRecycler = false;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        attached.set(Boolean.TRUE);
        owner.outer.bannerShown.remove(Utils.identityKey(v));
        // Skipped when BannerCallbackImpl.onAdLoaded has already logged the view request for this
        // load.
        if (!bannerState.isRequestedForView()) {
            owner.outer.logView("banner", owner.currentBannerId());
        }

        bannerState.setRequestedForView(false);
        owner.outer.logAdView("banner", owner.currentBannerId());

        // The search runs only while no RecyclerView is known, so reattaching does not add a
        // second recycler listener.
        if (recyclerView == null) {
            recyclerView = owner.outer.findRecyclerView(v);
            hasRecycler = recyclerView != null;

            if (recyclerView != null) {
                recyclerListener = new BannerRecyclerDetachListener(BannerAttachListener.this, v);
                recyclerView.addOnAttachStateChangeListener(recyclerListener);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        if (hasRecycler && ViewCompat.U(recyclerView)) {
            // Ignore while the enclosing RecyclerView is still attached.
            return;
        }

        // A detach with the attached flag still false leaves the banner stored and only
        // unregisters.
        if (attached.getOrDefault(Boolean.FALSE) && v instanceof AdView) {
            AdView bannerView = (AdView) v;
            try {
                bannerView.a();
            } catch (Exception ignored) {
            }
            owner.outer.bannerShown.remove(Utils.identityKey(bannerView));
            // Removes by identity, so whichever id holds this exact view loses it.
            Utils.removeValues(owner.outer.bannerAds, adView -> adView == bannerView);
        }
        owner.outer.bannerAttachListeners.remove(adId);
        v.removeOnAttachStateChangeListener(this);
        if (recyclerView != null && recyclerListener != null) {
            recyclerView.removeOnAttachStateChangeListener(recyclerListener);
            recyclerListener = null;
        }
        recyclerHolder.clear();
    }
}
