/*
 * Clears GamingService's static bubble state when the bubble leaves its window, so isOverlayActive
 * turns false however the view was removed.
 */
package app.boost;

import android.view.View;

class OverlayAttachListener implements View.OnAttachStateChangeListener {
    final GamingService service;

    OverlayAttachListener(GamingService service) {
        this.service = service;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Unhooks itself from the view first, while the static reference still points to it.
        if (GamingService.overlayView != null) GamingService.overlayView.removeOnAttachStateChangeListener(this);
        GamingService.overlayView = null;
        GamingService.overlayShown = false;
    }
}
