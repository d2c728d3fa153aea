package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment;

/**
 * End of the swipe-hint fade in the after-boost fragment: the hint animations stop and their
 * container is removed from the layout.
 */
public final class FadeOutListener extends AnimatorListenerAdapter {
    public final AfterBoostFragment fragment;

    public FadeOutListener(AfterBoostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (fragment.leftSwipeAnimationView != null) {
            fragment.leftSwipeAnimationView.cancelAnimation();
        }
        if (fragment.rightSwipeAnimationView != null) {
            fragment.rightSwipeAnimationView.cancelAnimation();
        }
        if (fragment.animationContainerView != null) {
            fragment.animationContainerView.setVisibility(View.GONE);
        }
    }
}
