/*
 * Draws one stroked arc, with round caps, whose sweep grows clockwise from the bottom of a circle.
 * The constructor reads the stroke width, the starting sweep and the colour from styled
 * attributes. setProgress turns a 0–100 value into degrees and animates sweepAngle toward it,
 * redrawing on every frame. onDraw fits the circle into the square of the view's shorter side,
 * anchored at the top-left corner. getPercentage returns the current sweep in degrees.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import mobi.evnetor.gamingvpn.R;

import unnamed.Styleable;

public class CircularProgressBar extends View {

    public static final int DEFAULT_STATE = 0;
    public final int animationDuration = 400;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final float maxAngle = 360;
    public final int maxProgress = 100;
    public final boolean roundCap = true;
    public float sweepAngle = 45;
    public float progressWidth = 20;
    public int progressColor = Color.BLACK;
    public int width;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CircularProgressBar, DEFAULT_STATE, DEFAULT_STATE);

        progressWidth = a.getDimension(6, progressWidth);
        // The attribute default is 0, so the field's initial 45 is replaced even when the
        // attribute is absent.
        sweepAngle = a.getFloat(1, DEFAULT_STATE);
        progressColor = a.getColor(0, getResources().getColor(R.color.disConnectColor2));

        // text attributes are read but not used
        a.getColor(3, getResources().getColor(R.color.white));
        a.getString(2);
        a.getDimensionPixelSize(4, 50);
        a.recycle();
    }

    public float getPercentage() {
        return sweepAngle;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth();
        int heigth = getHeight();
        // The smaller side is used so the whole circle fits; in a 300x200 view the circle spans
        // 200x200 from the left edge.
        int minw = Math.min(width, heigth);

        // The rectangle is inset by half the stroke so the stroke is not clipped at the edges.
        // With width 20 and minw 200 the rectangle runs from 10 to 190.
        float offset = (progressWidth / 2);
        RectF rect = new RectF(offset, offset, minw - offset, minw - offset);

        paint.setColor(progressColor);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        paint.setStrokeCap(roundCap ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
        // Android measures angles clockwise from three o'clock, so 90 starts the arc at the
        // bottom.
        canvas.drawArc(rect, DEFAULT_STATE + 90, sweepAngle, false, paint);

    }

    public void setProgress(int progress) {
        // Each unit of progress is 3.6 degrees, so 50 gives 180. The animation starts from the
        // current sweep, so a new value continues from wherever the arc is now.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sweepAngle, (maxAngle / maxProgress) * progress);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(animationDuration);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            // Each frame stores the value and invalidates, so onDraw paints the in-between angle.
            sweepAngle = (float) valueAnimator1.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();

    }

    public void setProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgressWidth(int width) {
        // The inset rectangle is rebuilt from this width on the next draw.
        progressWidth = width;
        invalidate();
    }

    public void setTextColor(int color) {
        invalidate();
    }
}
