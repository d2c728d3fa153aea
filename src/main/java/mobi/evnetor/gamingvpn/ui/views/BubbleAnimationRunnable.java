/*
 * Runs the bubble's open animation on a DragLayer. It prepares the 0-to-1 animator held by the
 * layer and attaches one listener for start and end and one for each frame. It then starts the
 * animator, marks the popup as animating and unlocks full-screen touch. Both listeners read their
 * layer, endOffset and size from this object.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

class BubbleAnimationRunnable implements Runnable {
    final DragLayer layer;
    final int endOffset;
    /**
     * Passed unchanged as the size argument of every layout update made during the animation.
     */
    final int size;

    BubbleAnimationRunnable(DragLayer layer2, int endOffset2, int maxSize) {
        this.layer = layer2;
        this.endOffset = endOffset2;
        this.size = maxSize;
    }

    @Override
    public void run() {
        if (!DragLayer.canRunBubbleAnimation(this.layer)) {
            return;
        }
        BubbleAnimatorListener bubbleListener = new BubbleAnimatorListener(this);
        BubbleUpdateListener updateListener = new BubbleUpdateListener(this);
        // An existing animator is reused; if it is still running the call returns early, so a
        // second trigger cannot restart it midway.
        if (DragLayer.getRestoreAnimator(this.layer) != null) {
            if (DragLayer.getRestoreAnimator(this.layer).isRunning()) {
                return;
            }
            // Old listeners are dropped first, otherwise listeners from an earlier run would fire
            // again next to the new ones.
            DragLayer.getRestoreAnimator(this.layer).removeAllListeners();
            DragLayer.getRestoreAnimator(this.layer).removeAllUpdateListeners();
            DragLayer.getRestoreAnimator(this.layer).addListener(DragLayer.deleteAnimatorListenerFor(this.layer));
            DragLayer.getRestoreAnimator(this.layer).addListener(bubbleListener);
            DragLayer.getRestoreAnimator(this.layer).addUpdateListener(updateListener);
        } else {
            DragLayer.setRestoreAnimator(this.layer, ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300));
            DragLayer.getRestoreAnimator(this.layer).setInterpolator(new DecelerateInterpolator());
            DragLayer.getRestoreAnimator(this.layer).addListener(DragLayer.deleteAnimatorListenerFor(this.layer));
            DragLayer.getRestoreAnimator(this.layer).addListener(bubbleListener);
            DragLayer.getRestoreAnimator(this.layer).addUpdateListener(updateListener);
        }
        DragLayer.getRestoreAnimator(this.layer).start();
        DragLayer.setOverlayPopupAnimatingFor(this.layer, true);
        DragLayer.unlockFullScreenTouchFor(this.layer);
    }
}
