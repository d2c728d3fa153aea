/*
 * Shows a horizontal bar made of two inflated children: a track and a fill whose width is the
 * progress fraction, from 0 to 1, of the track width. The fill color is blended with an
 * ArgbEvaluator between the colors at the stops on either side of the current fraction. Stops and
 * colors come from two array attributes when both are given, after size and order checks, and
 * built-in defaults are used otherwise. An ObjectAnimator drives the "progress" property through
 * setProgress. Before layout, setProgress instead forces the bars to take a height and retries,
 * then animates to the remembered target.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import mobi.evnetor.gamingvpn.R;

import unnamed.ArgumentThrower;
import unnamed.BarDrawable;
import unnamed.ErrorThrower;
import unnamed.GlobalState;
import unnamed.MessageBuilder;
import unnamed.StyleableAttrs;

public class TintableHorizontalProgressView extends FrameLayout {

    /**
     * Shared by every evaluateColor call, which runs on each animation frame.
     */
    public final ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    public final BarDrawable trackDrawable;
    public final BarDrawable fillDrawable;
    public final View trackView;
    public final View fillView;
    /**
     * Fractions in ascending order, each matched by index to a color in colors.
     */
    public float[] stops;
    public int[] colors;

    public boolean hasLaidOutCorners = false;
    public float progress = 0;
    /**
     * Target remembered while the bars have no size yet; the deferred runnable in setProgress
     * animates to it and resets it to 0.
     */
    public float pendingProgress = 0;

    public final ObjectAnimator progressAnimator;

    public TintableHorizontalProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttrs.tintableHorizontalProgressView);
        int gapsResId = attributes.getResourceId(1, 0);
        int colorsResId = attributes.getResourceId(0, 0);
        attributes.recycle();

        // Stops and colors are read only when both resource ids are set; otherwise the built-in
        // defaults are used.
        if (colorsResId != 0 && gapsResId != 0) {
            // One array gives stop percentages and the other gives color resources; index i of
            // each forms one stop.
            int[] gaps = getResources().getIntArray(gapsResId);
            TypedArray colorPairs = getResources().obtainTypedArray(colorsResId);

            int gapsSize = gaps.length;
            int colorsSize = colorPairs.length();
            // Example: 3 gaps with 3 colors pass, 3 gaps with 2 colors fail, and 1 with 1 fails.
            if (gaps.length != colorPairs.length() || (colorsSize == 1 && gapsSize == 1)) {
                colorPairs.recycle();
                ArgumentThrower.throwIllegalArgument(MessageBuilder.build(gapsSize, colorsSize,
                        "Found incorrect sizes of gaps and color arrays on passed attributes. They must contain minimum of 2 values. Either leave them blank or use arrays that have more than 2 sizes. Gaps: ",
                        ", colors: "));
                // fail() throws; this only ends the branch.
                throw null;
            } else {
                // Two empty arrays count as unset and get the same two-color defaults as missing
                // attributes.
                if (gapsSize == 0 && colorsSize == 0) {
                    stops = new float[]{0, 0.5F};
                    colors = new int[]{getContext().getColor(R.color.lowProgressTextColor), getContext().getColor(R.color.highProgressTextColor)};
                } else {
                    colors = new int[colorsSize];
                    stops = new float[gapsSize];
                    for (int i = 0; i < colors.length; i++) {
                        int colRes = colorPairs.getResourceId(i, 0);
                        colors[i] = getContext().getColor(colRes);
                        // Gap percentages become fractions: 50 becomes 0.5.
                        stops[i] = gaps[i] / 100f;
                    }
                }

                colorPairs.recycle();

                // Example: gaps 0, 50, 50 fail here because 0.5 is not below 0.5.
                for (int i = 0; i < stops.length - 1; i++) {
                    if (stops[i] >= stops[i + 1]) {
                        ErrorThrower.fail("Progress percentages should be in ascending order with distinct values, e.g. 0, 1, 2, 3 as separate items.");
                        // fail() throws; this only ends the branch.
                        throw null;
                    }
                }
            }
        } else {
            stops = new float[]{0, 0.5F};
            colors = new int[]{getContext().getColor(R.color.lowProgressTextColor), getContext().getColor(R.color.highProgressTextColor)};
        }

        // Relies on the layout's child order: child 0 is the track and child 1 is the fill.
        inflate(getContext(), R.layout.layout_connected_percentage, this);
        trackView = getChildAt(0);
        fillView = getChildAt(1);

        trackDrawable = new BarDrawable();
        trackDrawable.setColor(getContext().getColor(R.color.progressBackgroundColor));
        trackView.setBackground(trackDrawable);
        fillDrawable = new BarDrawable();
        fillView.setBackground(fillDrawable);
        // The 0..1 values are placeholders; animateTo replaces them with the current and target
        // values before each start.
        progressAnimator = ObjectAnimator.ofFloat(TintableHorizontalProgressView.this, "progress", new float[]{0, 1}).setDuration(1500);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    // Largest stop below the value; 0 if there is none.
    public final float lowerStop(float percentage) {
        // With stops 0 and 0.5: 0.3 gives 0, 0.7 gives 0.5, and 0 itself has no stop below it, so
        // it gives 0.
        int lowIndex = -1;

        for (int i = this.stops.length - 1; i >= 0; --i) {
            if (this.stops[i] < percentage) {
                lowIndex = i;
                break;
            }
        }
        return this.stops.length - 1 >= lowIndex && lowIndex >= 0 ? this.stops[lowIndex] : (
                lowIndex == -1 ? 0.0F : 1.0F);
    }

    // Smallest stop above the value; 1 if there is none.
    public final float upperStop(float percentage) {
        // With stops 0 and 0.5: 0.3 gives 0.5, and 0.7 has none above it, so it gives 1.
        int upperIndex = this.stops.length + 1;
        for (int i = 0; i < this.stops.length; ++i) {
            if (this.stops[i] > percentage) {
                upperIndex = i;
                break;
            }
        }

        return upperIndex <= this.stops.length - 1 && upperIndex >= 0 ? this.stops[upperIndex] : (upperIndex < this.stops.length ? 0.0F : 1.0F);
    }

    //数字に応じて色を取得する
    public final int colorAt(float percentage) {
        // Exact 0 and 1 map to the first and last color. Otherwise a value in (stops[i],
        // stops[i+1]] takes colors[i], and the last color covers its stop through 1. With stops 0
        // and 0.5, 0.5 still takes the first color.
        if (percentage == 0.0F) {
            return this.colors[0];
        } else if (percentage == 1.0F) {
            return this.colors[this.colors.length - 1];
        } else {
            for (int i = 0; i < this.colors.length; ++i) {
                if (i + 1 >= this.stops.length) {
                    if (percentage >= this.stops[i] && percentage <= 1.0F) {
                        return this.colors[i];
                    }
                } else if (percentage > this.stops[i] && percentage <= this.stops[i + 1]) {
                    return this.colors[i];
                }
            }
            return this.colors[0];
        }
    }

    //エヴァライザーを使用して色をevaluateColor
    public final int evaluateColor(float percentage) {
        // Blends the colors at the surrounding stops by the fraction GlobalState.fractionBetween
        // gives for the value. With default stops, 0.3 blends the first color with itself, while
        // 0.7 blends the first color into the second.
        float percent = (float) GlobalState.fractionBetween(lowerStop(percentage), upperStop(percentage), percentage);

        Integer color = (Integer) this.argbEvaluator.evaluate(percent, colorAt(lowerStop(percentage)), colorAt(upperStop(percentage)));
        return color;
    }

    public final boolean animateTo(float percent) {
        ValueAnimator animator = this.progressAnimator;
        // Starts only once the fill view has a size; otherwise it returns false and nothing moves.
        // A running animation is cancelled so the new one starts from the value reached so far.
        if (animator != null && fillView != null && (this.fillView.getWidth() > 0 || this.fillView.getHeight() > 0)) {
            if (animator.isRunning()) {
                animator.cancel();
            }

            animator.setFloatValues(this.progress, percent);
            progressAnimator.start();
            return true;
        } else {
            return false;
        }
    }

    @Keep
    public void setProgress(float progress) {
        View fillView = this.fillView;
        FrameLayout.LayoutParams fillViewLayoutParams = (FrameLayout.LayoutParams) fillView.getLayoutParams();
        View trackView = this.trackView;
        FrameLayout.LayoutParams trackViewLayoutParams = (FrameLayout.LayoutParams) trackView.getLayoutParams();
        // Laid-out path: at 0.5 with a 300 px track the fill becomes 150 px wide and is recolored
        // for 0.5.
        if (fillView != null && (fillView.getWidth() > 0 || fillView.getHeight() > 0)) {
            this.progress = progress;
            double trackWidth = (double) trackView.getWidth();
            GlobalState instance = GlobalState.instance;
            fillViewLayoutParams.width = (int) (progress * (trackWidth - 0D) + 0D);
            fillView.requestLayout();
            GradientDrawable drawable = this.fillDrawable;
            if (drawable != null) {
                drawable.setColor(evaluateColor(progress));
            }
        } else {
            // Not laid out yet: give both bars a height, retry until they have one, then animate.
            fillView.post(new Runnable() {
                // Gives each zero-height bar this view's height and checks again every 100 ms
                // until both have one, then animates to the pending target if it differs from the
                // current progress.
                public final void run() {
                    boolean fillViewReposition = false, trackViewReposition = false;

                    if (fillView.getHeight() == 0) {
                        fillViewReposition = true;
                        fillViewLayoutParams.height = getHeight();
                        fillView.requestLayout();
                    }

                    if (trackView.getHeight() == 0) {
                        trackViewReposition = true;
                        trackViewLayoutParams.height = getHeight();
                        trackView.requestLayout();
                    }

                    if (fillViewReposition || trackViewReposition) {
                        fillView.postDelayed(this, 100);
                    } else if (pendingProgress != TintableHorizontalProgressView.this.progress) {
                        animateTo(pendingProgress);
                        pendingProgress = 0;
                    }
                }
            });
            // Set after posting but read only when the runnable later runs, so the most recent
            // call before layout sets the target.
            pendingProgress = progress;
        }

    }

    /**
     * Stores the value without resizing or recoloring, for example so a later animateTo starts
     * from it.
     */
    public void setProgressOnly(float progress) {
        this.progress = progress;
    }

    public int getCurrentProgressColor() {
        return this.evaluateColor(this.progress);
    }

    @Keep
    public float getProgress() {
        return this.progress;
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only on the first size change: a 24 px tall bar gets radius 12 on all four corners,
        // x and y each, making pill ends; later height changes keep these radii.
        if (!this.hasLaidOutCorners) {
            float radius = (float) h / 2.0F;
            float[] variables = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
            this.trackDrawable.setCornerRadii(variables);
            this.fillDrawable.setCornerRadii(variables);
            this.hasLaidOutCorners = true;
        }

    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaches both bar drawables from their views' callbacks when the view leaves the window.
        this.fillDrawable.setCallback(null);
        this.trackDrawable.setCallback(null);
    }
}
