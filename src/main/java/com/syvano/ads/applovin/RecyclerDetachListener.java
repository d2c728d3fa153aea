/*
 * Forwards the detach of an enclosing RecyclerView to the banner's attach listener, as a detach of
 * the banner view itself, then unregisters itself.
 */
package com.syvano.ads.applovin;

import android.view.View;

import h3.MainThreadHandle;

class RecyclerDetachListener implements View.OnAttachStateChangeListener {
    RecyclerDetachListener(BannerAttachListener attachListener, View attachedView) {
        this.attachListener = attachListener;
        this.attachedView = attachedView;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // ignored
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // If the attach listener is still present (controlling the flags), then dispatch the view's detachment
        MainThreadHandle.of(attachListener.listenerHolder.get())
                .post(listener -> listener.onViewDetachedFromWindow(attachedView));
        // Removed after the first detach, so each instance forwards at most one detach.
        v.removeOnAttachStateChangeListener(this);
    }

    final View attachedView;
    final BannerAttachListener attachListener;
}
