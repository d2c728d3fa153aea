/*
 * Shows a fixed light drawable that slides across its parent while fading in and out.
 * shimmerAnimator drives ShimmerTranslationProperty from -1 to 1 parent widths and repeats without
 * end. This view listens to it and restarts alphaAnimator at each start and repeat, so one fade-in
 * and fade-out plays inside every sweep. Visibility callbacks pause and resume both animators.
 * needsRestart remembers a start that was asked for while hidden, or that ended on detach, and
 * acts on it once the view is shown or reattached.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import mobi.evnetor.gamingvpn.R;

import unnamed.Styleable;

public class ShimmerImageView extends AppCompatImageView implements Animator.AnimatorListener {

    public final ObjectAnimator alphaAnimator;
    public final ObjectAnimator shimmerAnimator;
    public final float shimmerDuration; // milliseconds
    public boolean needsRestart = false;
    public View parentView;

    public ShimmerImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        final ShimmerTranslationProperty property = new ShimmerTranslationProperty(this);

        setImageResource(R.drawable.ic_light);
        setAdjustViewBounds(true);

        // read custom attributes
        final TypedArray attributes;
        if (attrs == null) {
            attributes = context.obtainStyledAttributes(Styleable.ShimmerImageView);
        } else {
            attributes = context.obtainStyledAttributes(attrs, Styleable.ShimmerImageView);
        }

        // The duration defaults to 1250 ms and is never below 100. At 1250 the fade waits 500 ms,
        // then runs 357 ms up and 357 ms back, ending at 1214 ms, before the 1250 ms sweep
        // repeats.
        shimmerDuration = Math.max(100, attributes.getInt(0, 1250));

        attributes.recycle();

        // create animators for content fading and slide effect
        alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        // REVERSE with one repeat plays 0 to 1 and then 1 back to 0.
        alphaAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        alphaAnimator.setRepeatCount(1);
        alphaAnimator.setStartDelay((long) (shimmerDuration / 2.5f));
        alphaAnimator.setDuration((long) (shimmerDuration / 3.5f));
        alphaAnimator.setInterpolator(new LinearInterpolator());

        // The values are fractions of the parent's width. -1 starts one parent width to the left
        // and 1 ends one width to the right.
        shimmerAnimator = ObjectAnimator.ofFloat(this, property, -1f, 1f);
        shimmerAnimator.setRepeatMode(ObjectAnimator.RESTART);
        shimmerAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        shimmerAnimator.setDuration((long) shimmerDuration);
        shimmerAnimator.setInterpolator(new LinearInterpolator());
    }

    @Override
    public final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        updateAnimationState();
    }

    @Override
    public final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        updateAnimationState();
    }

    /**
     * When the view is shown, restarts the shimmer if needed or resumes it.
     */
    public final void updateAnimationState() {
        // isShown is true only if this view and all its ancestors are visible and attached to a
        // window.
        final boolean isShown = isShown();

        if (isShown) {
            if (needsRestart) {
                // The view is already known to be shown here, so the visibility check is skipped.
                startShimmer(true);
            } else if (shimmerAnimator != null && alphaAnimator != null) {
                // Resume only has an effect on a paused animator, so calling it on a running one
                // is harmless.
                shimmerAnimator.resume();

                if (alphaAnimator.isPaused()) {
                    alphaAnimator.resume();
                }
            }
        } else if (shimmerAnimator != null && alphaAnimator != null && shimmerAnimator.isRunning()) {
            // Pausing happens only while the sweep runs; a stopped animator is left as it is.
            pauseAnimations();
        }
    }

    private void pauseAnimations() {
        if (shimmerAnimator == null && alphaAnimator == null) {
            return;
        }
        if (shimmerAnimator != null) {
            shimmerAnimator.pause();
        }
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.pause();
        }
    }

    public final void startShimmer(final boolean excludeVisibilityCheck) {
        if (!excludeVisibilityCheck && !isShown()) {
            // A start asked for while hidden is deferred to updateAnimationState or
            // onAttachedToWindow.
            needsRestart = true;

            return;
        }

        if (shimmerAnimator != null && alphaAnimator != null && shimmerAnimator.isRunning()) {
            return;
        } else if (shimmerAnimator != null && alphaAnimator != null && shimmerAnimator.isStarted()) {

        } else {
            // The listener is added on every fresh start because onDetachedFromWindow removes all
            // listeners.
            shimmerAnimator.addListener(this);
            shimmerAnimator.start();
            alphaAnimator.start();
        }

        needsRestart = false;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The parent is stored so ShimmerTranslationProperty can scale by its width. If the parent
        // is not a View, the previous value stays.
        if (getParent() instanceof View) {
            parentView = (View) getParent();
        }

        if (needsRestart) {
            startShimmer(false);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (shimmerAnimator != null && alphaAnimator != null) {
            // Cancel runs while this listener is still attached, so onAnimationCancel also cancels
            // the fade. Only after that are the listeners removed.
            shimmerAnimator.cancel();
            shimmerAnimator.removeAllListeners();
            alphaAnimator.removeAllListeners();
        }

        // This makes onAttachedToWindow start the shimmer again after reattachment.
        needsRestart = true;

        super.onDetachedFromWindow();
    }

    @Override
    public final void onAnimationStart(final Animator animation) {
        // start() restarts the fade from the beginning, including its start delay.
        alphaAnimator.start();
    }

    @Override
    public final void onAnimationEnd(final Animator animation) {
        if (alphaAnimator.isRunning()) {
            alphaAnimator.end();
        }
    }

    @Override
    public final void onAnimationCancel(final Animator animation) {
        alphaAnimator.cancel();
    }

    @Override
    public final void onAnimationRepeat(final Animator animation) {
        // Every new sweep replays the fade, keeping the two in step.
        alphaAnimator.start();
    }
}
