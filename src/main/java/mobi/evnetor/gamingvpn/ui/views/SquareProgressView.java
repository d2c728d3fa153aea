/*
 * Draws progress as a round-capped arc that starts at the top and sweeps clockwise, 3.6 degrees
 * for each percent of a 0 to 100 value. The stroke is one of four fixed colors picked by progress
 * band, an attribute color, or a diagonal gradient. It can have a fixed pixel width or a
 * percentage of the view's height. applyProgress sets the value at once, or animates it over 1000
 * ms and passes every animator event on to the shared listener set. A separate countdown, started
 * with startProgressAnimation, runs the value linearly to 100 and keeps a stopped flag for pause
 * and cancel. All configuration and progress survive recreation through the parcelled SavedState.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.HashSet;

import unnamed.PausableValueAnimator;
import unnamed.ProgressAnimatorListener;
import unnamed.StyleableAttrs;

public class SquareProgressView extends View {

    /**
     * Receives every event of the animation started by applyProgress with animate true; the
     * countdown from startProgressAnimation does not notify this set, and detaching clears it.
     */
    public final HashSet<Animator.AnimatorListener> listeners = new HashSet<>();

    /**
     * Used for the stroke when default colors are off and no color attribute is set; it is the
     * same value as the lowest progress band's color.
     */
    public static final int defaultStrokeColor = Color.parseColor("#ef5350");

    /**
     * Filled in on state restore by looking up progressViewId from the root view, and only when it
     * is still null.
     */
    public TextView textView;

    // Keyed by animator: true once that animator has ended (see ProgressAnimatorListener).
    public final HashMap<Object, Object> extras = new HashMap<>();
    // True when the current countdown was paused or cancelled rather than run to its end.
    private boolean stopped = false;
    /**
     * Percent kept in 0..100 by applyProgress; it sets the arc sweep and, with default colors, the
     * stroke color.
     */
    public float progress;
    public Paint paint;
    public int strokeColor;
    public int strokeGradientStart;
    public int strokeGradientEnd;
    /**
     * Pixel width; 0 means the width comes from strokeWidthPercent of the view height in
     * getStrokeWidth.
     */
    public float strokeWidth;
    public float strokeWidthPercent;
    /**
     * When true, updatePaint recomputes strokeColor from progress on every call, overriding any
     * color set earlier.
     */
    public boolean useDefaultColors;
    public boolean restoredFlag;
    /**
     * Kept so pauseAnimation, cancelAnimation, isAnimating and detach can reach the current
     * countdown.
     */
    public PausableValueAnimator progressAnimator;
    /**
     * -1 when no attribute gave an id, which skips the lookup on restore.
     */
    public int progressViewId;
    public int centerDistanceToStroke = 0;
    public boolean fadingIn = false;

    public SquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.squareProgressView);
        useDefaultColors = typedArray.getBoolean(7, true);
        // Default is 7 dp in pixels, truncated to int; at density 2.0 that is 14 px.
        strokeWidth = typedArray.getDimension(5, (int) (7.0f * getResources().getDisplayMetrics().density));
        strokeWidthPercent = typedArray.getFloat(6, 0);

        // With default colors on, this read is skipped because updatePaint replaces strokeColor
        // with the band color anyway.
        if (!useDefaultColors)
            strokeColor = typedArray.getColor(2, defaultStrokeColor);

        // A value of 0 means unset; if either gradient color is nonzero, updatePaint installs a
        // gradient shader.
        strokeGradientStart = typedArray.getColor(4, 0);
        strokeGradientEnd = typedArray.getColor(3, 0);

        progress = typedArray.getFloat(0, 0);

        progressViewId = typedArray.getResourceId(1, -1);

        typedArray.recycle();

        // A width equal to the default means none was set, so the percentage is used instead.
        if (strokeWidthPercent != 0F && (strokeWidth == (int) (7.0f * getResources().getDisplayMetrics().density))) {
            // Example: at density 3 with no width attribute, strokeWidth reads as 21, which equals
            // the default, so with a 5 percent setting it is cleared and a 200 px tall view later
            // gets a 10 px stroke.
            strokeWidth = 0;
        }

        // Height is still 0 here, so this first Paint gets stroke width 0; onDraw rebuilds it once
        // the view has a size.
        updatePaint(false);
    }

    public int getStrokeColorDefault() {
        return defaultStrokeColor;
    }

    /**
     * Bands are checked from the top down, so 60 falls in the second band and 24.9 falls through
     * to the last one.
     */
    private int getStrokeColorByProgress() {
        if (progress >= 75) {
            return Color.parseColor("#65ba69");
        } else if (progress >= 50) {
            return Color.parseColor("#ffc107");
        } else if (progress >= 25) {
            return Color.parseColor("#f89300");
        } else {
            return Color.parseColor("#ef5350");
        }
    }

    public int getStrokeGradientStartDefault() {
        return 0;
    }

    public int getStrokeGradientEndDefault() {
        return 0;
    }

    /**
     * Rebuilds the Paint when forced or when none exists; otherwise it only updates the color for
     * default-color mode. Stroke width is applied only on a rebuild, so a width change needs force
     * true to take effect.
     */
    public final void updatePaint(boolean force) {
        if (useDefaultColors) {
            strokeColor = getStrokeColorByProgress();
        }

        if (force || paint == null) {
            paint = new Paint();
            paint.setColor(strokeColor);
            paint.setAntiAlias(true);
            paint.setStrokeWidth((int) getStrokeWidth());
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
        } else {
            if (useDefaultColors && strokeColor != paint.getColor()) {
                paint.setColor(strokeColor);
            }
        }

        // The gradient runs from the top-left corner to the bottom-right corner of the current
        // size, and a new shader is made on every call; clearing both colors drops any shader left
        // from before.
        if (strokeGradientStart != 0 || strokeGradientEnd != 0) {
            paint.setDither(true);

            Shader shader = new LinearGradient(0, 0, getWidth(), getHeight(), strokeGradientStart, strokeGradientEnd, Shader.TileMode.CLAMP);
            paint.setShader(shader);
        } else if (paint.getShader() != null) {
            paint.setShader(null);
        }

    }

    /**
     * Sets progress either at once, clamping to 0..100 and repainting, or through a 1000 ms eased
     * animation whose frames call back into the instant path.
     */
    public final void applyProgress(float progress, boolean animate) {

        // Compared before clamping, so with progress already 100 a call with 150 still passes,
        // clamps to 100 and repaints.
        if (this.progress == progress)
            return;

        // Example: -5 becomes 0 and 120 becomes 100.
        if (progress <= 0) {
            progress = 0;
        } else if (progress >= 100) {
            progress = 100;
        }

        if (animate) {
            final float endProgress = progress;

            ValueAnimator progressAnimation = ValueAnimator.ofFloat(this.progress, endProgress);
            progressAnimation.setDuration(1000);
            progressAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Each frame re-enters with animate false; frames that repeat the current value
                // stop at the equality check.
                public void onAnimationUpdate(ValueAnimator animation) {
                    Float value = (Float) animation.getAnimatedValue();
                    if (value != null)
                        applyProgress(value, false);
                }
            });

            progressAnimation.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (Animator.AnimatorListener listener : listeners) {
                        listener.onAnimationStart(animation);
                    }
                }

                // The API 26 overloads that carry the reverse flag are forwarded as well, so
                // listeners that use them get the same events.
                @TargetApi(26)
                @Override
                public void onAnimationStart(Animator animation, boolean isReverse) {
                    for (Animator.AnimatorListener listener : listeners) {
                        listener.onAnimationStart(animation, isReverse);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Stores the exact target at the end, so the final value does not depend on
                    // what the last frame delivered.
                    SquareProgressView.this.progress = endProgress;
                    updatePaint(false);
                    invalidate();

                    for (Animator.AnimatorListener listener : listeners) {
                        listener.onAnimationEnd(animation);
                    }
                }

                @TargetApi(26)
                @Override
                public void onAnimationEnd(Animator animation, boolean isReverse) {
                    for (Animator.AnimatorListener listener : listeners) {
                        listener.onAnimationEnd(animation, isReverse);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    for (Animator.AnimatorListener listener : listeners) {
                        listener.onAnimationCancel(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    for (Animator.AnimatorListener listener : listeners) {
                        listener.onAnimationRepeat(animation);
                    }
                }
            });

            progressAnimation.start();
        } else {
            // Instant path: store, recolor for the new band, then schedule a redraw.
            this.progress = progress;

            updatePaint(false);
            invalidate();
        }
    }

    /**
     * Returns 0 until the view has a height, then an explicit width if one is set, otherwise the
     * percentage of height: a 150 px tall view at 4 percent gives 6.
     */
    public float getStrokeWidth() {

        if (getHeight() == 0)
            return 0;

        if (strokeWidth > 0)
            return strokeWidth;

        return getHeight() * strokeWidthPercent / 100;
    }

    public float getProgress() {
        String.valueOf(progress);
        return progress;
    }

    /**
     * Animates by default; use the two-argument form to jump.
     */
    public void setProgress(float progress) {
        applyProgress(progress, true);
    }

    public void setProgress(float progress, boolean animate) {
        applyProgress(progress, animate);
    }

    /**
     * Runs the progress linearly from its current value to 100 over duration ms. The listener
     * gets the animator's events; a running countdown is cancelled first.
     */
    public void startProgressAnimation(int duration, Animator.AnimatorListener listener) {
        // Cancels the old countdown while stopped is true, so its end and cancel callbacks see it
        // as stopped; only then is the flag cleared for the new run.
        cancelAnimation();
        stopped = false;
        PausableValueAnimator animator = new PausableValueAnimator();
        // Runs from the current value, so the full duration covers only what remains: from 40 with
        // duration 6000 it advances 60 points in 6 s, 10 points per second.
        animator.setFloatValues(progress, 100F);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            Float value = (Float) animation.getAnimatedValue();
            if (value != null)
                applyProgress(value, false);
        });
        // The caller's listener is added before ProgressAnimatorListener, so it is notified first
        // for each event.
        animator.addListener(listener);
        animator.addListener(new ProgressAnimatorListener(this));
        progressAnimator = animator;
        animator.start();
    }

    /**
     * Pauses the countdown; it counts as stopped, so its end listener does not finish the session.
     */
    public void pauseAnimation() {
        // A no-op unless a countdown is running; marking stopped first lets end handlers tell a
        // pause apart from a natural finish.
        if (progressAnimator != null && progressAnimator.isRunning()) {
            stopped = true;
            progressAnimator.pause();
        }
    }

    /**
     * Marks stopped even if the countdown has already finished, as long as one was ever started.
     */
    public void cancelAnimation() {
        if (progressAnimator != null) {
            stopped = true;
            progressAnimator.cancel();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** True while the countdown runs and is neither paused nor ended. */
    public boolean isAnimating() {
        return progressAnimator != null && progressAnimator.isRunning() && !progressAnimator.isPaused()
                && !Boolean.TRUE.equals(extras.get(progressAnimator));
    }

    /**
     * Clears both gradient colors so the solid color shows; with default colors on, updatePaint
     * still replaces it with the band color.
     */
    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        strokeGradientStart = 0;
        strokeGradientEnd = 0;
        updatePaint(false);
        invalidate();
    }

    @Override
    public final void onDetachedFromWindow() {
        // Drops the external listeners and stops a running countdown as stopped, so nothing keeps
        // driving a detached view.
        listeners.clear();

        if (progressAnimator != null && progressAnimator.isRunning()) {
            stopped = true;
            progressAnimator.cancel();
        }

        super.onDetachedFromWindow();
    }

    public final RectF arcBounds = new RectF();

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Rebuilds a Paint thinner than 5 px, which replaces the zero-width Paint made before
        // layout; a configured width below 5 px is rebuilt on every draw.
        if (paint != null && paint.getStrokeWidth() < 5f) {
            updatePaint(true);
        }

        // Insets the arc by half the stroke so the stroke stays inside the view: a 10 px stroke
        // gives 5 px padding on each side.
        int padding = Math.round(getStrokeWidth() / 2);
        float p0 = (float) padding;
        float p1 = (float) (getWidth() - padding);
        float p2 = (float) (getHeight() - padding);
        arcBounds.set(p0, p0, p1, p2);
        // 270 degrees is the top; progress 50 sweeps 180 degrees down to the bottom, and 100 draws
        // the full circle.
        canvas.drawArc(arcBounds, 270F, 3.6F * progress, false, this.paint);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; any other Parcelable fails this
        // cast.
        SavedState savedState = (SavedState) state;

        super.onRestoreInstanceState(savedState.getSuperState());

        strokeWidthPercent = SavedState.getStrokeWidthPercent(savedState);
        strokeWidth = SavedState.getStrokeWidth2(savedState);
        progress = SavedState.getProgress2(savedState);
        useDefaultColors = SavedState.getUseDefaultProgressColors(savedState);
        fadingIn = SavedState.isFadingIn(savedState);
        progressViewId = SavedState.getProgressViewId(savedState);
        strokeColor = SavedState.getStrokeColor(savedState);
        strokeGradientStart = SavedState.getStrokeGradientStart(savedState);
        strokeGradientEnd = SavedState.getStrokeGradientEnd(savedState);
        centerDistanceToStroke = SavedState.getCenterDistanceToStroke(savedState);
        // A width equal to the default means none was set, so the percentage is used instead.
        if (strokeWidthPercent != 0F && (strokeWidth == (int) (7.0f * getResources().getDisplayMetrics().density))) {
            strokeWidth = 0;
        }

        // The id is resolved from the root view, so the text view may sit anywhere in the same
        // hierarchy.
        if (textView == null && progressViewId != -1) {
            textView = getRootView().findViewById(progressViewId);
        }

        applyProgress(progress, false);
    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        // Wraps the superclass state and copies every configurable field, so a restore rebuilds
        // the same appearance and progress.
        Parcelable state = super.onSaveInstanceState();
        SavedState savedState = new SavedState(state);
        SavedState.setFadingIn(savedState, fadingIn);
        SavedState.setProgressViewId(savedState, progressViewId);
        SavedState.setProgress2(savedState, progress);
        SavedState.setCenterDistanceToStroke(savedState, centerDistanceToStroke);
        SavedState.setStrokeColor2(savedState, strokeColor);
        SavedState.setStrokeGradientEnd(savedState, strokeGradientEnd);
        SavedState.setStrokeGradientStart(savedState, strokeGradientStart);
        SavedState.setStrokeWidth(savedState, strokeWidth);
        SavedState.setStrokeWidthPercent(savedState, strokeWidthPercent);
        SavedState.setUseDefaultProgressColors(savedState, useDefaultColors);
        return savedState;
    }

    @Keep
    public static class SavedState extends BaseSavedState {
        private boolean isFadingIn;
        private int progressViewId;
        private float progress;
        private int centerDistanceToStroke;
        private int strokeColor;
        private int strokeGradientEnd;
        private int strokeGradientStart;
        private float strokeWidth;
        private float strokeWidthPercent;
        private boolean useDefaultProgressColors;

        public SavedState(Parcelable superState) {
            super(superState);
            this.isFadingIn = false;
            this.centerDistanceToStroke = 0;
        }

        public static boolean getUseDefaultProgressColors(SavedState s) {
            return s.useDefaultProgressColors;
        }

        public static void setUseDefaultProgressColors(SavedState s, boolean value) {
            s.useDefaultProgressColors = value;
        }

        public static float getStrokeWidthPercent(SavedState s) {
            return s.strokeWidthPercent;
        }

        public static void setStrokeWidthPercent(SavedState s, float value) {
            s.strokeWidthPercent = value;
        }

        public static float getStrokeWidth2(SavedState s) {
            return s.strokeWidth;
        }

        public static void setStrokeWidth(SavedState s, float value) {
            s.strokeWidth = value;
        }

        public static int getStrokeGradientStart(SavedState s) {
            return s.strokeGradientStart;
        }

        public static void setStrokeGradientStart(SavedState s, int value) {
            s.strokeGradientStart = value;
        }

        public static int getStrokeGradientEnd(SavedState s) {
            return s.strokeGradientEnd;
        }

        public static void setStrokeGradientEnd(SavedState s, int value) {
            s.strokeGradientEnd = value;
        }

        public static int getStrokeColor(SavedState s) {
            return s.strokeColor;
        }

        public static void setStrokeColor2(SavedState s, int value) {
            s.strokeColor = value;
        }

        public static boolean isFadingIn(SavedState s) {
            return s.isFadingIn;
        }

        public static void setFadingIn(SavedState s, boolean value) {
            s.isFadingIn = value;
        }

        public static float getProgress2(SavedState s) {
            return s.progress;
        }

        public static void setProgress2(SavedState s, float value) {
            s.progress = value;
        }

        public static int getProgressViewId(SavedState s) {
            return s.progressViewId;
        }

        public static void setProgressViewId(SavedState s, int value) {
            s.progressViewId = value;
        }

        public static int getCenterDistanceToStroke(SavedState s) {
            return s.centerDistanceToStroke;
        }

        public static void setCenterDistanceToStroke(SavedState s, int value) {
            s.centerDistanceToStroke = value;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // The write order here is the parcel layout, and the private Parcel constructor must
            // read it in exactly this order; booleans go as one byte, 1 or 0.
            out.writeFloat(strokeWidthPercent);
            out.writeFloat(strokeWidth);
            out.writeFloat(progress);
            out.writeByte((byte) (useDefaultProgressColors ? 1 : 0));
            out.writeByte((byte) (isFadingIn ? 1 : 0));
            out.writeInt(progressViewId);
            out.writeInt(strokeColor);
            out.writeInt(strokeGradientStart);
            out.writeInt(strokeGradientEnd);
            out.writeInt(centerDistanceToStroke);
        }

        /**
         * Required by Parcelable so the framework can rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private SavedState(Parcel in) {
            super(in);
            // Same order as writeToParcel.
            strokeWidthPercent = in.readFloat();
            strokeWidth = in.readFloat();
            progress = in.readFloat();
            useDefaultProgressColors = in.readByte() != 0;
            isFadingIn = in.readByte() != 0;
            progressViewId = in.readInt();
            strokeColor = in.readInt();
            strokeGradientStart = in.readInt();
            strokeGradientEnd = in.readInt();
            centerDistanceToStroke = in.readInt();
        }
    }
}
