/*
 * Holds one animation segment: a start and end value over a frame range, with up to three
 * interpolators. Frames become animation progress relative to the composition's start frame and
 * frame count. Start and end progress are computed on first use and cached, with Float.MIN_VALUE
 * marking "not computed yet". The float and int getters unbox the generic values once and cache
 * them, with a fixed marker value meaning "not cached yet". Without a composition the keyframe
 * spans the whole animation, with progress 0 to 1.
 */
package app.anim.keyframe;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

public class Keyframe<T> {
    /**
     * When null, getStartProgress returns 0 and getEndProgress returns 1 without using the cached
     * fields.
     */
    @Nullable private final LottieComposition composition;
    /**
     * The keyframe value at {@link #getStartProgress()}.
     */
    @Nullable public final T startValue;

    /**
     * The keyframe value at {@link #getEndProgress()}.
     */
    @Nullable public T endValue;

    /**
     * The progress into the animation at which this keyframe starts, computed lazily.
     */
    private float startProgress;

    /**
     * The progress into the animation at which this keyframe ends, computed lazily.
     */
    private float endProgress;

    /**
     * These marker values mean the unboxed value is not cached yet; the matching getter casts the
     * generic value while its field still equals the marker.
     */
    private float startValueFloat = -3987645.8f;
    private float endValueFloat = -3987645.8f;
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;

    /**
     * The frame on which this keyframe starts.
     */
    public final float startFrame;

    /**
     * The first public constructor sets only startInterpolator, and the second sets only
     * endInterpolator and yInterpolator; isStatic is true only when all three are null.
     */
    @Nullable public final Interpolator startInterpolator;
    @Nullable public final Interpolator endInterpolator;
    @Nullable public final Interpolator yInterpolator;
    /**
     * The frame on which this keyframe ends, or null.
     */
    @Nullable public Float endFrame;

    public PointF pathCp1 = null;
    public PointF pathCp2 = null;

    /**
     * The range is half-open: with start 0.25 and end 0.5, progress 0.25 is inside and 0.5 is not,
     * so two adjacent keyframes never both claim their shared boundary.
     */
    public boolean containsProgress(float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        // Float.MIN_VALUE is the smallest positive float and serves as the "not computed yet"
        // marker that the progress getters check.
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = interpolator;
        this.endInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(LottieComposition composition, @Nullable T value, @Nullable T endValue, @Nullable Interpolator endInterpolator, @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endValue2) {
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = value;
        this.endValue = endValue;
        this.startInterpolator = null;
        this.endInterpolator = endInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endValue2;
    }

    protected Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue, @Nullable Interpolator startInterpolator, @Nullable Interpolator endInterpolator, @Nullable Interpolator yInterpolator, float startFrame, @Nullable Float endFrame) {
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = startInterpolator;
        this.endInterpolator = endInterpolator;
        this.yInterpolator = yInterpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    /**
     * Only withValues calls this; with no composition, the progress getters return 0 and 1
     * whatever the frame fields hold.
     */
    private Keyframe(T startValue, T endValue) {
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = null;
        this.startValue = startValue;
        this.endValue = endValue;
        this.startInterpolator = null;
        this.endInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Static keyframe without a composition; start and end value are the same and
     * endFrame is Float.MAX_VALUE instead of null.
     */
    public Keyframe(T value) {
        this.startProgress = Float.MIN_VALUE;
        this.endProgress = Float.MIN_VALUE;
        this.pathCp1 = null;
        this.pathCp2 = null;
        this.composition = null;
        this.startValue = value;
        this.endValue = value;
        this.startInterpolator = null;
        this.endInterpolator = null;
        this.yInterpolator = null;
        this.startFrame = Float.MIN_VALUE;
        this.endFrame = Float.MAX_VALUE;
    }

    /**
     * Internal copy method
     */
    public Keyframe<T> withValues(T startValue, T endValue) {
        // The copy keeps only the two values; composition, interpolators, frames and path control
        // points all start over at their defaults.
        return new Keyframe<>(startValue, endValue);
    }

    /**
     * The progress into the animation at which this keyframe starts.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            // With a composition start frame of 10, a duration of 100 frames and startFrame 35,
            // the result is (35 - 10) / 100 = 0.25.
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    /**
     * The progress into the animation at which this keyframe ends.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Continuing the example, endFrame 60 gives 25 frames, which is 0.25 of the
                // duration, so endProgress = 0.25 + 0.25 = 0.5.
                float startProgress = getStartProgress();
                float durationFrames = endFrame - startFrame;
                float durationProgress = durationFrames / composition.getDurationFrames();
                endProgress = startProgress + durationProgress;
            }
        }
        return endProgress;
    }

    public float getStartValueFloat() {
        if (startValueFloat == -3987645.8f) {
            // The cast throws ClassCastException when T is not Float, and unboxing a null
            // startValue throws NullPointerException.
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3987645.8f) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        // The cast throws ClassCastException when T is not Integer, and a null startValue throws
        // NullPointerException.
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    public boolean isStatic() {
        // Only the interpolators decide this; the start and end values may still differ.
        return startInterpolator == null && endInterpolator == null && yInterpolator == null;
    }

    @Override public String toString() {
        // Only startInterpolator is printed; endInterpolator and yInterpolator are left out.
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + startInterpolator + '}';
    }
}
