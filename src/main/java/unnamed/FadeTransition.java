/*
 * Visibility transition that animates a view's alpha. createFadeAnimator sets the view to the
 * start alpha and returns an animator to the end alpha, or null when the two values match.
 * FadeListener moves the view to a hardware layer for the fade when that helps and restores full
 * opacity afterwards. captureStartValues stores the current alpha under
 * android:fade:transitionAlpha.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.WeakHashMap;

public final class FadeTransition extends VisibilityTransition
{
    public static final class FadeListener extends AnimatorListenerAdapter
    {
        /**
         * True only when this listener itself switched the view to a hardware layer, so
         * onAnimationEnd undoes only that change.
         */
        public boolean wasLayered;
        public final View view;
        
        public FadeListener(final View view) {
            this.wasLayered = false;
            this.view = view;
        }
        
        @Override
        public final void onAnimationEnd(final Animator animator) {
            final AlphaAccessor alphaImpl = ViewAlpha.alphaImpl;
            final View view = this.view;
            // Alpha is set back to 1 at the end, so the animation does not leave the view faded.
            alphaImpl.setAlpha(view, 1.0F);
            if (this.wasLayered) {
                view.setLayerType(0, null);
            }
        }
        
        @Override
        public final void onAnimationStart(final Animator animator) {
            final WeakHashMap<View, PropertyAnimator> animators = ViewCompatState.animators;
            final View view = this.view;
            // A layer only helps when the view draws overlapping content, and a layer the view
            // already has is left alone; 2 and 0 are View.LAYER_TYPE_HARDWARE and
            // View.LAYER_TYPE_NONE.
            if (view.hasOverlappingRendering() && view.getLayerType() == 0) {
                this.wasLayered = true;
                view.setLayerType(2, null);
            }
        }
    }
    
    public FadeTransition(final int mode) {
        this.mode = mode;
    }
    
    public FadeTransition() {
    }
    
    public final ObjectAnimator createFadeAnimator(final View view, final float n, final float n2) {
        if (n == n2) {
            return null;
        }
        ViewAlpha.alphaImpl.setAlpha(view, n);
        final ObjectAnimator setFloatValues = ObjectAnimator.ofFloat(view, ViewAlpha.ALPHA, new float[] { n2 });
        final FadeListener listener = new FadeListener(view);
        setFloatValues.addListener(listener);
        this.addListener(new FadeEndListener(view));
        return setFloatValues;
    }
    
    @Override
    public final void captureStartValues(@NonNull final ViewValues viewValues) {
        VisibilityTransition.captureVisibilityValues(viewValues);
        final HashMap values = viewValues.values;
        final View view = viewValues.view;
        values.put("android:fade:transitionAlpha", ViewAlpha.alphaImpl.getAlpha(view));
    }
}
