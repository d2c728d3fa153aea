/*
 * Immutable holder for the optional animated parts of a transform: anchor point, position, scale,
 * rotation, skew and skew angle, plus three opacity values. Its create method builds nothing and
 * returns null for any host, composition and layer.
 */
package unnamed;

import android.graphics.PointF;

import androidx.annotation.Nullable;

public final class AnimatableTransform implements ResourceFactory {
    @Nullable
    public final AnimatablePoint anchorPoint;
    @Nullable
    public final AnimatableValue<PointF, PointF> position;
    @Nullable
    public final AnimatableScale scale;
    @Nullable
    public final AnimatableFloat rotation;
    @Nullable
    public final AnimatableSkewValue skew;
    @Nullable
    public final AnimatableFloat opacity;
    @Nullable
    public final AnimatableFloat startOpacity;
    @Nullable
    public final AnimatableFloat skewAngle;
    @Nullable
    public final AnimatableFloat endOpacity;

    /**
     * Each argument is stored as given, with no defaults or checks, so any part may be null and
     * readers must test each field before use.
     */
    public AnimatableTransform(@Nullable AnimatablePoint anchorPoint, @Nullable AnimatableValue<PointF, PointF> position, @Nullable AnimatableScale scale, @Nullable AnimatableFloat rotation, @Nullable AnimatableSkewValue skew, @Nullable AnimatableFloat opacity, @Nullable AnimatableFloat startOpacity, @Nullable AnimatableFloat skewAngle, @Nullable AnimatableFloat endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.skew = skew;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.skewAngle = skewAngle;
        this.endOpacity = endOpacity;
    }

    @Nullable
    @Override
    public Content create(AnimationHost host, Composition composition, LayerModel layer) {
        return null;
    }
}
