/*
 * Handles attach and detach of one loaded banner view for a single ad unit. On attach it sizes the
 * view (300x250 dp for MREC, otherwise an adaptive banner size from a stored width or the screen
 * width), schedules a background check after layout, marks the placement showing, tracks
 * impression and shown events, looks for an enclosing RecyclerView and starts auto-refresh. On
 * detach it stops refresh, destroys the view and removes the loader's entries and its own
 * registration, except while an enclosing RecyclerView is still attached. The attached and
 * listenerHolder holders are shared with BannerAdListener and RecyclerDetachListener.
 */
package com.syvano.ads.applovin;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

import h3.AdViewUtils;
import h3.ThreadUtils;
import h3.ValueHolder;
import m2.PlacementState;

class BannerAttachListener implements View.OnAttachStateChangeListener {
    BannerAttachListener(BannerAdListener owner,
                         ValueHolder<Boolean> attached,
                         ApplovinBannerView bannerView,
                         String adUnitId,
                         PlacementState state,
                         ValueHolder<View.OnAttachStateChangeListener> listenerHolder) {
        this.owner = owner;
        this.attached = attached;
        this.bannerView = bannerView;
        this.adUnitId = adUnitId;
        this.state = state;
        this.listenerHolder = listenerHolder;
        // Stays false until an attach finds an enclosing RecyclerView; the detach handler consults
        // it.
        this.hasRecycler = false;
    }

    @Override
    public void onViewAttachedToWindow(final View v) {
        // Set first so that a later detach knows this view was seen attached and may be destroyed.
        attached.set(true);

        if (bannerView.getAdFormat() == MaxAdFormat.MREC) {
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();

            if (params != null) {
                // Fixed MREC size in dp, converted to pixels; applied only when the view already
                // has layout params.
                params.width = AdViewUtils.dpToPx(bannerView.getContext(), 300.0F);
                params.height = AdViewUtils.dpToPx(bannerView.getContext(), 250.0F);
                bannerView.setLayoutParams(params);
            }
        } else {
            // If we recorded the last width... then let's use that value
            int setNewSize = -1;
            // The tag holds a width in pixels, which is converted to dp before the adaptive
            // lookup; without it, the display width in dp is used.
            Integer lastWidth = (Integer) bannerView.getTag(ViewTags.ADAPTIVE_SIZE);

            if (lastWidth != null) {
                setNewSize = lastWidth;
            }

            AppLovinSdkUtils.Size size;

            if (setNewSize == -1) {
                // If this condition is met - we get the current screen width
                float screenWidth = AdViewUtils.pxToDp(bannerView.getContext(), bannerView.getContext().getResources().getDisplayMetrics().widthPixels);
                size = MaxAdFormat.BANNER.getAdaptiveSize((int) screenWidth, bannerView.getContext());
            } else {
                size = MaxAdFormat.BANNER.getAdaptiveSize(AdViewUtils.pxToDp(bannerView.getContext(), setNewSize), bannerView.getContext());
            }

            // The adaptive size comes back in dp and is converted to pixels for the layout params.
            int setWidth = AdViewUtils.dpToPx(bannerView.getContext(), size.getWidth());
            int setHeight = AdViewUtils.dpToPx(bannerView.getContext(), size.getHeight());
            ViewGroup.LayoutParams params = bannerView.getLayoutParams();

            if (params != null) {
                params.width = setWidth;
                params.height = setHeight;
                bannerView.setLayoutParams(params);
            }
        }

        // The size and background check runs once the view has been laid out.
        AdViewUtils.runOnLayout(bannerView, new BannerSizeCheckTask(BannerAttachListener.this));

        // Clears the pending flag set in onLoaded for this view.
        owner.outer.pendingFlags.remove(ThreadUtils.viewKey(v));

        // Drops every banner entry whose ad object is this exact view instance.
        ThreadUtils.removeIf(owner.outer.bannerAds, entry -> isSameView(v, entry));

        boolean hardwareAccelerationEnabled = v.isHardwareAccelerated();
        new StringBuilder().append("hardwareAccelerationEnabled: ").append(hardwareAccelerationEnabled);

        // An impression is tracked here only while the placement is not yet displayed.
        if (!state.isDisplayed()) {
            owner.outer.trackAdImpression("banner", owner.getAdId());
        }

        state.setAttachPending(false).setShowing(true);
        owner.outer.trackShown("banner", owner.getAdId());

        // The lookup is done only on the first attach that has no recycler yet, so a found
        // recycler never gets a second detach listener from this instance.
        if (recyclerView == null) {
            recyclerView = owner.outer.findRecyclerView(v);
            hasRecycler = recyclerView != null;

            if (recyclerView != null) {
                recyclerView.addOnAttachStateChangeListener(new RecyclerDetachListener(BannerAttachListener.this, v));
            }
        }

        bannerView.startAutoRefresh();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // If the recycler detach listener is in control - ignore these attaches.
        if (hasRecycler && ViewCompat.isAttachedToWindow(recyclerView)) {
            // The listener stays registered and nothing is torn down; RecyclerDetachListener
            // replays the detach once the recycler itself detaches.
            return;
        }

        // Teardown happens only if the view was seen attached; getOr(false) treats an empty holder
        // as not attached.
        if (attached.getOr(false) && v instanceof ApplovinBannerView) {
            ApplovinBannerView moPubView = (ApplovinBannerView) v;
            moPubView.stopAutoRefresh();

            new StringBuilder().append("onViewDetachedFromWindow: Trying to destroy banner ad. ID: ").append(adUnitId);
            try {
                // A failing destroy is caught so that the cleanup below still runs.
                moPubView.destroy();
            } catch (Exception e) {
                new StringBuilder().append("onViewDetachedFromWindow: Banner ad failed to destroy. ID: ").append(adUnitId);
            }

            owner.outer.pendingFlags.remove(ThreadUtils.viewKey(moPubView));
            owner.outer.clearAdEntry(owner.outer.bannerAds, adUnitId);
        }

        // Unregistration happens whether or not the view was destroyed, and clearing the holder
        // removes the reference that RecyclerDetachListener reads.
        owner.outer.attachListeners.remove(adUnitId);

        v.removeOnAttachStateChangeListener(this);
        listenerHolder.clear();
    }

    private static boolean isSameView(View v, AdEntry entry) {
        // Identity comparison, not equals.
        return entry.getAdObject() == v;
    }

    final ApplovinBannerView bannerView;
    final ValueHolder<View.OnAttachStateChangeListener> listenerHolder;
    final String adUnitId;
    final PlacementState state;
    final ValueHolder<Boolean> attached;
    private RecyclerView recyclerView;
    final BannerAdListener owner;

    private boolean hasRecycler;
}
