/*
 * An animatable property that reads and writes a view's translationX as a fraction of the
 * ShimmerImageView's parent width. It does nothing until that parent is known.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.util.Property;
import android.view.View;

import androidx.annotation.NonNull;

public final class ShimmerTranslationProperty extends Property<View, Float> {

    public final ShimmerImageView shimmerView;

    public ShimmerTranslationProperty(ShimmerImageView shimmerImageView) {
        super(float.class, "shimmer_translate_x_fraction_alpha");
        this.shimmerView = shimmerImageView;
    }

    @Override
    public Float get(@NonNull final View object) {
        if (shimmerView.parentView == null) {
            return 0f;
        }

        // The width check avoids division by zero. A translationX of 150 in a 300 px parent reads
        // as 0.5.
        return shimmerView.parentView.getWidth() > 0 ? object.getTranslationX() / (float) shimmerView.parentView.getWidth() : 0f;
    }

    @Override
    public void set(@NonNull final View object, @NonNull final Float value) {
        final View view = shimmerView.parentView;

        if (view != null) {
            // With a 300 px parent, -1 gives -300 and 1 gives 300. Without a parent the value is
            // ignored.
            object.setTranslationX(value * (float) view.getWidth());
        }
    }
}
