/*
 * Wraps an optional animation listener for a fade. The view is made visible when the animation
 * starts and is given the requested visibility when it ends, both through ViewUtils, which passes
 * the change to BgnUtils.runOnMainThread and notifies visibility actions.
 */
package app.recycler.util;

import android.view.View;
import android.view.animation.Animation;

class VisibilityAnimationListener implements Animation.AnimationListener {
    final View view;
    final Animation.AnimationListener listener;
    final int visibility;

    VisibilityAnimationListener(View view, Animation.AnimationListener listener, int visibility) {
        this.view = view;
        this.listener = listener;
        this.visibility = visibility;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Values other than VISIBLE, INVISIBLE and GONE leave the visibility unchanged, but the
        // wrapped listener is still called.
        switch (visibility) {
            case View.VISIBLE:
                ViewUtils.setVisible(view);
                break;
            case View.INVISIBLE:
                ViewUtils.setInvisible(view);
                break;
            case View.GONE:
                ViewUtils.setGone(view);
                break;
        }
        if (listener != null)
            listener.onAnimationEnd(animation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        if (listener != null)
            listener.onAnimationRepeat(animation);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        ViewUtils.setVisible(view);
        if (listener != null)
            listener.onAnimationStart(animation);
    }
}
