package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * End of the swipe-hint fade in the after-boost dialog: the hint animations stop and their
 * container is removed from the layout.
 */
public final class SwipeHintFadeListener extends AnimatorListenerAdapter {
    public final AfterBoostDialog dialog;

    public SwipeHintFadeListener(AfterBoostDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (dialog.leftSwipeAnimation != null) {
            dialog.leftSwipeAnimation.cancelAnimation();
        }
        if (dialog.rightSwipeAnimation != null) {
            dialog.rightSwipeAnimation.cancelAnimation();
        }
        if (dialog.animationContainer != null) {
            dialog.animationContainer.setVisibility(View.GONE);
        }
    }
}
