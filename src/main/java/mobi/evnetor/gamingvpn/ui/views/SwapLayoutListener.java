/*
 * Starts the swap from a temporary view to the real container once a global layout completes. It
 * then hands control to a frame callback that shows the container and later hides the overlay.
 */
package mobi.evnetor.gamingvpn.ui.views;

import app.recycler.util.Logger;

import android.view.Choreographer;
import android.view.ViewTreeObserver;

class SwapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DragLayer layer;
    final Choreographer choreographer;
    final Runnable onFinished;

    SwapLayoutListener(DragLayer layer2, Choreographer choreographer2, Runnable onFinished) {
        this.layer = layer2;
        this.choreographer = choreographer2;
        this.onFinished = onFinished;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself makes this run only once. Removal is skipped when the observer is no
        // longer alive, since calling it on a dead observer throws.
        if (DragLayer.getContainerViewFor(this.layer).getViewTreeObserver().isAlive()) {
            DragLayer.getContainerViewFor(this.layer).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        this.choreographer.postFrameCallback(new SwapFrameCallback(this));
        Logger.log("DragLayer", "swapTempWithActualView successfully finished.");
    }
}
