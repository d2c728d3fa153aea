/*
 * On each animator frame, turns the animated 0-to-1 value into an offset and reapplies the measure
 * view's layout with the fixed size and that offset.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.ValueAnimator;

class BubbleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    float fraction;
    final BubbleAnimationRunnable runnable;

    BubbleUpdateListener(BubbleAnimationRunnable runnable2) {
        this.runnable = runnable2;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // A null animated value is treated as fraction 0.
        this.fraction = animation.getAnimatedValue() != null ? (Float) animation.getAnimatedValue() : 0.0f;
        // The int cast truncates the lerpFor result, so 199.7 becomes 199.
        DragLayer.applyLayoutSizeFor(this.runnable.layer, DragLayer.getMeasureView(this.runnable.layer), this.runnable.size, (int) DragLayer.lerpFor(this.runnable.layer, 0.0f, this.runnable.endOffset, this.fraction), true);
    }
}
