/*
 * Extends the base progress-bar helper for an AppCompatSeekBar: it reads the seek bar's styled
 * attributes, sets the thumb, and keeps a second drawable with an optional tint list and mode that
 * drawTickMarks repeats along the track. loadFromAttributes fills thumbDrawable and the tint
 * fields; until then drawTickMarks draws nothing.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import mobi.evnetor.gamingvpn.R;

public final class SeekBarTintHelper extends ProgressBarHelper {
    public final AppCompatSeekBar seekBar;
    public ColorStateList thumbTintList = null;
    public PorterDuff.Mode thumbTintMode = null;
    public boolean hasThumbTintList = false;
    public boolean hasThumbTintMode = false;
    public Drawable thumbDrawable;

    public SeekBarTintHelper(AppCompatSeekBar seekBar) {
        super(seekBar);
        this.seekBar = seekBar;
    }

    @Override
    public final void loadFromAttributes(AttributeSet set, int i) {
        // The incoming style attribute i is not used; R.attr.seekBarStyle is the default style
        // both here and below.
        super.loadFromAttributes(set, R.attr.seekBarStyle);

        Context ctx = seekBar.getContext();

        StyledAttributes obtainStyledAttributes = StyledAttributes.obtain(ctx, set,
                Styleables.APP_COMPAT_SEEK_BAR,
                R.attr.seekBarStyle);

        TypedArray values = obtainStyledAttributes.typedArray;
        ViewAttributes.saveAttributeDataForStyleable(seekBar, seekBar.getContext(), Styleables.APP_COMPAT_SEEK_BAR, set,
                obtainStyledAttributes.typedArray, R.attr.seekBarStyle);

        // The drawable at index 0 replaces the thumb only when present; otherwise the existing
        // thumb stays.
        Drawable tickDrawable = obtainStyledAttributes.getDrawableIfKnown(0);
        if (tickDrawable != null) {
            seekBar.setThumb(tickDrawable);
        }

        Drawable newDrawable = obtainStyledAttributes.getDrawable(1);
        Drawable oldDrawable = thumbDrawable;
        // Detaches the replaced drawable so it can no longer invalidate the seek bar.
        if (oldDrawable != null) {
            oldDrawable.setCallback(null);
        }

        thumbDrawable = newDrawable;
        if (newDrawable != null) {
            // The new drawable invalidates through the seek bar and follows its layout direction
            // and, if stateful, its current drawable state.
            newDrawable.setCallback(seekBar);
            newDrawable.setLayoutDirection(seekBar.getLayoutDirection());
            if (newDrawable.isStateful()) {
                newDrawable.setState(seekBar.getDrawableState());
            }

            applyThumbTint();
        }

        seekBar.invalidate();

        if (values.hasValue(3)) {
            // The current thumbTintMode is passed as parseTintMode's fallback; hasThumbTintMode is
            // set whenever index 3 is present.
            thumbTintMode = TintModes.parseTintMode(values.getInt(3, -1), thumbTintMode);
            hasThumbTintMode = true;
        }

        if (values.hasValue(2)) {
            thumbTintList = obtainStyledAttributes.getColorStateList(2);
            hasThumbTintList = true;
        }

        // Recycled only after every value has been read; the final applyThumbTint applies the tint
        // just loaded, which the earlier call in the drawable branch could not yet see.
        obtainStyledAttributes.recycle();
        applyThumbTint();
    }

    public final void applyThumbTint() {
        // Runs only with a drawable and at least one tint given; mutate() keeps the tint from
        // reaching other drawables sharing the same resource state, and the field keeps the
        // mutated instance.
        if (thumbDrawable != null && (hasThumbTintList || hasThumbTintMode)) {
            thumbDrawable = thumbDrawable.mutate();
            if (hasThumbTintList)
                thumbDrawable.setTintList(thumbTintList);

            if (hasThumbTintMode)
                thumbDrawable.setTintMode(thumbTintMode);

            if (thumbDrawable.isStateful())
                thumbDrawable.setState(seekBar.getDrawableState());
        }
    }

    public final void drawTickMarks(Canvas canvas) {
        if (thumbDrawable != null) {
            int count = seekBar.getMax();
            if (count > 1) {
                int thumbDrawableIntrinsicWidth = thumbDrawable.getIntrinsicWidth();
                int thumbDrawableIntrinsicHeight = thumbDrawable.getIntrinsicHeight();

                // A negative intrinsic size, reported by drawables that have none, gives a
                // half-size of 1, so each mark still gets a 2 by 2 box.
                int halfWidth = thumbDrawableIntrinsicWidth >= 0 ? thumbDrawableIntrinsicWidth / 2 : 1;
                int halfHeight = thumbDrawableIntrinsicHeight >= 0 ? thumbDrawableIntrinsicHeight / 2 : 1;

                thumbDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

                // Width 200 with padding 10 on each side and max 4 gives w = 45, so marks land at
                // x = 10, 55, 100, 145 and 190: max + 1 marks in all.
                float w = (float) (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) / (float) count;
                int save = canvas.save();
                // Starts at the left padding and the vertical centre; restoreToCount undoes every
                // translation made in the loop.
                canvas.translate((float) seekBar.getPaddingLeft(), (float) (seekBar.getHeight() / 2));

                for (int k = 0; k <= count; k++) {
                    thumbDrawable.draw(canvas);
                    canvas.translate(w, 0.0F);
                }

                canvas.restoreToCount(save);
            }

        }
    }
}
