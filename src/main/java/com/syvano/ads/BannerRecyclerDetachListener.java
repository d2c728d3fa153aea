/*
 * Forwards the detach of an enclosing RecyclerView to the banner's BannerAttachListener, as if the
 * banner itself had detached. It reads that listener from recyclerHolder, so nothing happens once
 * the holder is cleared.
 */
package com.syvano.ads;

import android.view.View;

import utils.OptionalValue;

class BannerRecyclerDetachListener implements View.OnAttachStateChangeListener {
    final BannerAttachListener owner;
    final View target;

    BannerRecyclerDetachListener(BannerAttachListener owner, View target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        OptionalValue.ofNullable(owner.recyclerHolder.get())
                .ifPresent(listener -> listener.onViewDetachedFromWindow(target));
    }
}
