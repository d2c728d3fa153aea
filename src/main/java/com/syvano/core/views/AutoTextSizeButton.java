/*
 * A MaterialButton that can shrink its text until the last laid-out line is no longer ellipsized,
 * one pixel per measure pass, stopping at a minimum size. The attribute constructors read a
 * maximum size, a minimum size and a type from a styled-attribute array, and they clamp the
 * starting text size to the maximum. onMeasure then does the shrinking by calling measure again,
 * which re-enters onMeasure. The code-only constructor turns auto-sizing off, so that button
 * measures like a plain MaterialButton.
 */
package com.syvano.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;

import unnamed.ViewStyleables;

@Keep
public class AutoTextSizeButton extends MaterialButton {
    /**
     * Upper bound in pixels. When the attribute is absent it defaults to the text size at
     * construction time, so the clamp below then has no effect.
     */
    private final int autoSizeMaxTextSize;
    /**
     * Lower bound in pixels. It defaults to 12sp converted through the display metrics, e.g. 12sp
     * at a font scale times density of 2.0 gives 24px.
     */
    private final int autoSizeMinTextSize;
    /**
     * True only when the type attribute equals 1. When it is false, onMeasure does nothing beyond
     * the normal MaterialButton measurement.
     */
    private final boolean isAutoSizeEnabled;

    public AutoTextSizeButton(@NonNull Context context) {
        super(context);
        isAutoSizeEnabled = false;
        autoSizeMaxTextSize = 0;
        autoSizeMinTextSize = 0;
    }

    public AutoTextSizeButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.autoSizeAttrs);

        // Indexes 0, 1 and 2 are positions in ViewStyleables.autoSizeAttrs, read here as maximum
        // size, minimum size and type.
        int type = a.getInt(2, 0);
        isAutoSizeEnabled = type == 1;
        autoSizeMaxTextSize = a.getDimensionPixelSize(0, (int) getTextSize());
        autoSizeMinTextSize = a.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.getResources().getDisplayMetrics()));
        a.recycle();

        // Clamps only against the maximum; a starting size below the minimum is left as it is.
        if (isAutoSizeEnabled && getTextSize() > autoSizeMaxTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, autoSizeMaxTextSize);
        }
    }

    /**
     * Reads the same three attributes as the two-argument constructor. defStyleAttr goes only to
     * super, because obtainStyledAttributes is called without it.
     */
    public AutoTextSizeButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.autoSizeAttrs);

        int type = a.getInt(2, 0);
        isAutoSizeEnabled = type == 1;
        autoSizeMaxTextSize = a.getDimensionPixelSize(0, (int) getTextSize());
        autoSizeMinTextSize = a.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, context.getResources().getDisplayMetrics()));
        a.recycle();

        if (isAutoSizeEnabled && getTextSize() > autoSizeMaxTextSize) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, autoSizeMaxTextSize);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (isAutoSizeEnabled) {
            // The layout can be null before the text has been laid out; in that case this pass
            // does no shrinking.
            Layout layout = getLayout();
            if (layout == null) {
                return;
            }

            boolean isAnyLinesEllipsized = false;
            int linesCount = layout.getLineCount();
            // Only checks the last line's ellipsis count.
            if (linesCount > 0) {
                int lastIndex = linesCount - 1;
                if (layout.getEllipsisCount(lastIndex) > 0) {
                    isAnyLinesEllipsized = true;
                }
            }

            // Shrink by one pixel and measure again until the text fits or the minimum is reached.
            if (isAnyLinesEllipsized) {
                float currentTextSize = getTextSize();
                // The size is compared before one pixel is taken off, so a fractional size such as
                // 24.5px against a 24px minimum still steps down to 23.5px. From 40px with the
                // last line ellipsized, it goes 40, 39, 38 and so on until the text fits.
                if (getTextSize() > autoSizeMinTextSize) {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize - 1);
                    // measure re-enters onMeasure, so each nested call takes off one more pixel
                    // and checks the ellipsis again.
                    measure(widthMeasureSpec, heightMeasureSpec);
                }
            }

        }
    }
}
