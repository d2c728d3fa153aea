/*
 * A listener used once: when the opening Lottie animation ends, it detaches itself, hides the
 * opening view, makes the loop view visible and starts it playing.
 */
package mobi.evnetor.gamingvpn.ui.connecting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import unnamed.ViewUtils;

public final class ConnectAnimationEndListener extends AnimatorListenerAdapter {
    public final LottieAnimationView openAnimation;
    public final LottieAnimationView loopAnimation;

    public ConnectAnimationEndListener(LottieAnimationView openAnimation, LottieAnimationView loopAnimation) {
        this.openAnimation = openAnimation;
        this.loopAnimation = loopAnimation;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        // Detaching first means a later replay of the opening animation will not toggle the views
        // again.
        openAnimation.removeAnimatorListener(this);

        ViewUtils.hideView(openAnimation);
        
        int visibility = View.VISIBLE;
        View[] views = {loopAnimation};
        ViewUtils.setViewVisibility(visibility, views);
        loopAnimation.playAnimation();
    }
}
