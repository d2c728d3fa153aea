/*
 * Wraps the AppLovin MAX banner view and keeps three flags (attached, destroyed, loading) that
 * decide when destroy() reaches the SDK. loadAd() sets loading and clears destroyed.
 * onAttachedToWindow() sets attached. Callers must call setLoading(false) before destroy() will
 * act. stopAndDestroy() skips those checks but, like destroy(), runs at most once until the next
 * load.
 */
package com.syvano.ads.applovin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;

/**
 * Only constructors that take a placement id exist, so lint's check for the standard View
 * constructors is suppressed.
 */
@SuppressLint("ViewConstructor")
public class ApplovinBannerView extends MaxAdView {
    /**
     * Nothing here resets this on detach, so once true it stays true for the view's life.
     */
    private boolean attached = false;
    private boolean destroyed = false;
    /**
     * Only loadAd() and setLoading() change this, so a finished load stays marked as loading until
     * the caller clears it.
     */
    private boolean loading = false;

    public ApplovinBannerView(String placeId, Context context) {
        super(placeId, context);
    }

    public ApplovinBannerView(String placeId, MaxAdFormat adFormat, Context context) {
        super(placeId, adFormat, context);
    }

    public void stopAndDestroy() {
        // Unlike destroy(), this ignores the loading and attached state.
        if (!destroyed) {
            super.stopAutoRefresh();
            super.destroy();
            // Setting the flag here makes any later destroy() or stopAndDestroy() a no-op until
            // loadAd() runs again.
            destroyed = true;
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void destroy() {
        // Silently does nothing if the view was never attached or a load is still marked as
        // loading; the view then stays undestroyed.
        if (!destroyed && !loading && attached) {
            super.destroy();
            destroyed = true;
        }
    }

    @Override
    public void loadAd() {
        super.loadAd();
        loading = true;
        // Clearing this lets a reloaded view be destroyed again.
        destroyed = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    @Override
    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    @Override
    public void removeView(View child) {
        super.removeView(child);
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    @Override
    public void removeViews(int start, int count) {
        super.removeViews(start, count);
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        super.removeViewsInLayout(start, count);
        new StringBuilder().append("removeAllViews: Removed all views for banner with ").append(getPlacement());
        new Throwable();
    }

    /**
     * Passing false is what lets destroy() proceed after a load.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }
}
