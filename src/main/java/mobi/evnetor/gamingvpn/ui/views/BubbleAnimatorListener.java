/*
 * Tracks the bubble animator's lifecycle. On start it makes the layer's window focusable and shows
 * its measure view. Both cancel and end clear the popup-animating flag that the runnable sets, so
 * the flag is reset whichever way the animation stops. End also sends an analytics event with the
 * layer's context.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.syvano.analytics.AnalyticsManager;

class BubbleAnimatorListener extends AnimatorListenerAdapter {
    final BubbleAnimationRunnable runnable;

    BubbleAnimatorListener(BubbleAnimationRunnable runnable2) {
        this.runnable = runnable2;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        super.onAnimationCancel(animation);
        DragLayer.setOverlayPopupAnimatingFor(this.runnable.layer, false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        DragLayer.setOverlayPopupAnimatingFor(this.runnable.layer, false);
        AnalyticsManager.createEvent(this.runnable.layer.getContext(), "Bubble_AfterGame_Menu_show").send();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        DragLayer.setWindowFocusableFor(this.runnable.layer, true);
        DragLayer.getMeasureView(this.runnable.layer).setVisibility(View.VISIBLE);
    }
}
