/*
 * Animates a circular indeterminate progress arc. A 5400 ms looping animator sets
 * animationFraction through the ANIMATION_FRACTION property. Its setter converts elapsed time into
 * start and end angles, stored as fractions of a turn, and blends the indicator color during four
 * short windows. A separate 333 ms animator drives completeEndFraction, which pulls the start
 * angle toward the end to collapse the arc. start lazily creates both animators, resets the color
 * state and runs only the fraction animator.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.util.Property;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.progressindicator.BaseProgressIndicator$c;

public final class IndeterminateAnimatorDelegate
        extends ProgressAnimatorDelegate<ObjectAnimator> {
    /**
     * The four 667 ms phases that stretch the end angle start at these offsets within the 5400 ms
     * cycle.
     */
    public static final int[] START_DELAYS_PRIMARY = new int[] {0, 1350, 2700, 4050};
    /**
     * Each phase that advances the start angle begins 667 ms after its matching end-angle phase,
     * so the arc first grows, then shrinks.
     */
    public static final int[] START_DELAYS_SECONDARY = new int[] {667, 2017, 3367, 4717};
    /**
     * The 333 ms color fades start at these offsets, 1000 ms after each primary phase begins.
     */
    public static final int[] END_DELAYS = new int[] {1000, 2350, 3700, 5050};
    /**
     * Base rotation in degrees added over one full cycle on top of the phase extensions.
     */
    private static final float ANIMATION_FRACTION_INTERPOLATOR_FRACTION = 1520.0F;
    private static final float FULL_ROTATION_DEGREES = 360.0F;
    private static final float INITIAL_ROTATION_DEGRESS = -20.0F;
    public static final Property ANIMATION_FRACTION =
            new Property<IndeterminateAnimatorDelegate, Float>(Float.class, "animationFraction") {
                @Override
                @NonNull
                public Float get(@NonNull IndeterminateAnimatorDelegate delegate) {
                    return delegate.animationFraction;
                }

                @Override
                public void set(@NonNull IndeterminateAnimatorDelegate delegate, @NonNull Float value) {
                    delegate.animationFraction = value;
                    // Maps the fraction onto the cycle in milliseconds; for example, a value of
                    // 0.5 gives 2700 ms.
                    int totalElapsedDuration = (int) (value * 5400.0F);
                    TableInterpolator interpolator = delegate.interpolator;
                    float[] adjustedRadius = delegate.angles;
                    // The start angle trails the base rotation by 20 degrees; at a value of 0.5 it
                    // becomes 0.5 × 1520 − 20 = 740 before phases are added.
                    adjustedRadius[0] = (value * ANIMATION_FRACTION_INTERPOLATOR_FRACTION) + INITIAL_ROTATION_DEGRESS;
                    adjustedRadius[1] = (value * ANIMATION_FRACTION_INTERPOLATOR_FRACTION);
                    for (int i = 0; i < 4; i++) {
                        float primaryLengthInterpolation =
                                ((float) (totalElapsedDuration - START_DELAYS_PRIMARY[i])) / 667.0F;
                        // Each phase adds the interpolator output times 250 degrees. At 2700 ms,
                        // phase 2's progress is (2700 − 2700) / 667 = 0, so that phase is just
                        // beginning.
                        adjustedRadius[1] += (interpolator.getInterpolation(primaryLengthInterpolation)
                                * 250.0F);
                        float secondaryLengthInterpolation =
                                ((float) (totalElapsedDuration - START_DELAYS_SECONDARY[i])) / 667.0F;
                        adjustedRadius[0] +=
                                (interpolator.getInterpolation(secondaryLengthInterpolation) * 250.0F);
                    }

                    // Multiplying by completeEndFraction moves the start toward the end. With
                    // start 100, end 300 and fraction 0.5, the start becomes 200; at fraction 1
                    // the arc has zero length.
                    float totalArc = (adjustedRadius[1] - adjustedRadius[0]) * delegate.completeEndFraction;
                    adjustedRadius[0] = adjustedRadius[0] + totalArc;
                    // Both angles are stored in turns; for example, 740 degrees becomes about
                    // 2.06.
                    adjustedRadius[0] /= FULL_ROTATION_DEGREES;
                    adjustedRadius[1] /= FULL_ROTATION_DEGREES;
                    ProgressSpec spec = delegate.spec;

                    // At most one fade window applies, because of the break. Outside the windows
                    // at 1000–1333, 2350–2683, 3700–4033 and 5050–5383 ms, the current color is
                    // kept.
                    for (int i = 0; i < 4; i++) {
                        float colorProgress = ((float) (totalElapsedDuration - END_DELAYS[i])) / 333.0F;
                        if (colorProgress >= 0.0F && colorProgress <= 1.0F) {
                            // segmentOffset shifts which colors fade, wrapping by the color count.
                            // With three colors, offset 0 and i = 2, the fade runs from color 2 to
                            // color 0.
                            int colorIndex = i + delegate.segmentOffset;
                            int colorIndex1 = colorIndex % spec.indicatorColors.length;
                            int colorIndex2 = (colorIndex1 + 1) % spec.indicatorColors.length;
                            int currentColor1 =
                                    ColorHelper.compositeWithAlpha(spec.indicatorColors[colorIndex1], delegate.drawable.alpha);
                            int currentColor2 =
                                    ColorHelper.compositeWithAlpha(spec.indicatorColors[colorIndex2], delegate.drawable.alpha);
                            float colorInterpolation =
                                    delegate.interpolator.getInterpolation(colorProgress);
                            delegate.colors[0] = ArgbBlender.blend(colorInterpolation, currentColor1, currentColor2);
                            break;
                        }
                    }

                    // The drawable must redraw after every angle or color change, or the new frame
                    // would not appear.
                    delegate.drawable.invalidateSelf();
                }
            };
    public static final Property COMPLETE_END_FRACTION =
            new Property<IndeterminateAnimatorDelegate, Float>(Float.class, "completeEndFraction") {
                @Override
                @NonNull
                public Float get(@NonNull IndeterminateAnimatorDelegate delegate) {
                    return delegate.completeEndFraction;
                }

                @Override
                public void set(@NonNull IndeterminateAnimatorDelegate delegate, @NonNull Float value) {
                    // Only stores the value; it takes effect when the next animationFraction
                    // update recomputes the angles.
                    delegate.completeEndFraction = value.floatValue();
                }
            };
    public ObjectAnimator fractionAnimator;
    public ObjectAnimator completeEndAnimator;
    public final FastSlowInterpolator interpolator;
    /**
     * Reset to 0 in start; it selects which indicator color the next fade begins from.
     */
    public int segmentOffset = 0;
    public float animationFraction;
    public float completeEndFraction;
    @NonNull
    public final CircularProgressSpec spec;
    @Nullable
    public BaseProgressIndicator$c completeCallback = null;

    public IndeterminateAnimatorDelegate(@NonNull CircularProgressSpec spec) {
        this.spec = spec;
        this.interpolator = new FastSlowInterpolator();
    }

    /**
     * Animators are created once and reused on later starts. The resets below make each start
     * begin at the first color with an uncollapsed arc.
     */
    public final void start() {
        if (this.fractionAnimator == null) {
            this.fractionAnimator =
                    ObjectAnimator.ofFloat(this, ANIMATION_FRACTION, new float[] {0.0F, 1.0F});
            this.fractionAnimator.setDuration(5400L);
            // A null interpolator makes ObjectAnimator animate linearly, so the fraction tracks
            // time and all easing happens per phase in the setter.
            this.fractionAnimator.setInterpolator(null);
            // A repeat count of −1 means the cycle repeats until the animator is cancelled.
            this.fractionAnimator.setRepeatCount(-1);
            this.fractionAnimator.addListener(new FractionAnimatorListener(this));
        }

        if (this.completeEndAnimator == null) {
            this.completeEndAnimator =
                    ObjectAnimator.ofFloat(this, COMPLETE_END_FRACTION, new float[] {0.0F, 1.0F});
            this.completeEndAnimator.setDuration(333L);
            // This animator is eased by the same interpolator, so the collapse follows the curve
            // used for the phases.
            this.completeEndAnimator.setInterpolator(this.interpolator);
            this.completeEndAnimator.addListener(new CompleteEndAnimatorListener(this));
        }

        this.segmentOffset = 0;
        this.colors[0] =
                ColorHelper.compositeWithAlpha(this.spec.indicatorColors[0], this.drawable.alpha);
        // Clears a collapse left over from an earlier run so the first frames show a full arc.
        this.completeEndFraction = 0.0F;
        this.fractionAnimator.start();
    }
}
