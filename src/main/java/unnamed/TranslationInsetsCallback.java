/*
 * Keeps a view visually where it was when an insets animation starts, then slides it to its new
 * layout position. onStart(animation) records the screen Y before the layout change, and
 * onStart(animation, bounds) measures the new Y and shifts the view back by the difference.
 * onProgress interpolates that offset toward 0, and onEnd clears it.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.List;

public final class TranslationInsetsCallback extends InsetsAnimation.Callback
{
    public int startY;
    public int translationY;
    public final int[] location;
    public final View view;
    
    public TranslationInsetsCallback(final View view) {
        super(0);
        this.location = new int[2];
        this.view = view;
    }
    
    @Override
    public final void onEnd(@NonNull final InsetsAnimation animation) {
        this.view.setTranslationY(0.0f);
    }
    
    @Override
    public final void onStart(@NonNull final InsetsAnimation animation) {
        final View view = this.view;
        final int[] location = this.location;
        view.getLocationOnScreen(location);
        // This must run before the two-argument onStart, which subtracts the new position from
        // this value.
        this.startY = location[1];
    }
    
    @Override
    @NonNull
    public final InsetsState onProgress(@NonNull final InsetsState insets, @NonNull final List<InsetsAnimation> list) {
        for (final InsetsAnimation animation : list) {
            // Only the first animation whose type mask has bit 8 set drives the offset; all other
            // animations are ignored.
            if ((animation.impl.getTypeMask() & 8) != 0) {
                final int translationY = this.translationY;
                final float value = MathUtil.lerp(animation.impl.getFraction(), translationY, 0);
                this.view.setTranslationY(value);
                break;
            }
        }
        return insets;
    }
    
    @Override
    @NonNull
    public final InsetsAnimation.Bounds onStart(@NonNull final InsetsAnimation animation, @NonNull final InsetsAnimation.Bounds bounds) {
        final View view = this.view;
        final int[] location = this.location;
        view.getLocationOnScreen(location);
        final int n = location[1];
        // Example: a view at screen Y 1500 before the change and 900 after gets translationY 600,
        // so it still appears at 1500.
        view.setTranslationY(this.translationY = this.startY - n);
        return bounds;
    }
}
