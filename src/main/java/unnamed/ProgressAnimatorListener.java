package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import mobi.evnetor.gamingvpn.ui.views.SquareProgressView;

/**
 * Marks the current animation of a {@link SquareProgressView} as finished when it ends.
 */
public final class ProgressAnimatorListener extends AnimatorListenerAdapter {

    public final SquareProgressView progressView;

    public ProgressAnimatorListener(SquareProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Keyed by the view's animator at the moment this runs, not by the animation argument, so
        // a replaced animator is the one marked.
        progressView.extras.put(progressView.progressAnimator, true);
    }
}
