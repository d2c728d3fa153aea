/*
 * A FrameLayout that caps the size it passes to its children and to super at the smaller of a
 * configured maximum and the screen dimension minus 24dp. It keeps the parent's measure mode. It
 * can only be constructed with an AttributeSet, from which both maxima are read once.
 */
package com.syvano.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.ViewStyleables;
import unnamed.ViewUtils;

/**
 * This class can be used to constraint views.
 */
public class BGNMaxWidthFrameLayout extends FrameLayout {
    /**
     * Pixel caps for height and width. Each defaults to 400dp when its attribute is missing.
     */
    private int maxHeight, maxWidth;

    public BGNMaxWidthFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, ViewStyleables.maxWidthAttrs);
        readAttributes(context, a);
        a.recycle();
    }

    private int getScreenHeight() {
        // The screen height comes from the current display metrics, less a fixed 24dp. The width
        // is computed the same way below.
        return getContext().getResources().getDisplayMetrics().heightPixels - ViewUtils.dp(getContext(), 24);
    }

    private int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dp(getContext(), 24);
    }

    private int getTargetHeight() {
        return Math.min(getScreenHeight(), maxHeight);
    }

    private int getTargetWidth() {
        return Math.min(getScreenWidth(), maxWidth);
    }

    private void readAttributes(Context context, TypedArray a) {
        // Index 1 is the width and index 0 is the height in ViewStyleables.maxWidthAttrs.
        maxWidth = a.getDimensionPixelSize(1, ViewUtils.dp(context, 400));
        maxHeight = a.getDimensionPixelSize(0, ViewUtils.dp(context, 400));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int targetWidth = getTargetWidth();
        // Takes the smaller of the offered size and the target, floored at 0, and keeps the mode.
        // Example: with 1080px offered AT_MOST, a screen width of 1017px after the margin, and a
        // 1050px maxWidth, the result is AT_MOST 1017.
        int resultWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, Math.min(widthSize, targetWidth)), MeasureSpec.getMode(widthMeasureSpec));

        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int targetHeight = getTargetHeight();
        int resultHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, Math.min(heightSize, targetHeight)), MeasureSpec.getMode(heightMeasureSpec));
        super.onMeasure(resultWidthSpec, resultHeightSpec);
    }
}
