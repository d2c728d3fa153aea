package com.syvano.core;

import app.recycler.util.BgnUtils;
import app.recycler.util.ViewUtils;

import android.graphics.Color;
import android.view.View;
import android.view.WindowInsets;

/**
 * Pads views by the status bar height on the first insets pass only. Bottom padding is updated on
 * every pass.
 */
public class InsetsListener implements View.OnApplyWindowInsetsListener {
    private boolean insetsApplied;
    final BGNBaseActivity activity;
    final boolean applyTopPadding;
    final View contentView;
    final int[] extraInsetIds;
    final View rootView;

    public InsetsListener(BGNBaseActivity activity, boolean applyToContentView, View contentView, int[] extraInsetIds, View rootView) {
        this.activity = activity;
        this.applyTopPadding = applyToContentView;
        this.contentView = contentView;
        this.extraInsetIds = extraInsetIds;
        this.rootView = rootView;
        this.insetsApplied = false;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Apply the top insets only once.
        if (!insetsApplied) {
            // Record the status bar height.
            activity.statusBarHeight = insets.getSystemWindowInsetTop();
            activity.onStatusBarReady();

            // Apply padding to content view and main views specified.
            if (applyTopPadding) {
                activity.insetViewIds.add(BgnUtils.identityString(contentView));
                ViewUtils.addPaddingTop(contentView, activity.statusBarHeight);
            }

            // Apply padding to extra views specified.
            for (int id : extraInsetIds) {
                View viewToInset = activity.findViewById(id);
                activity.insetViewIds.add(BgnUtils.identityString(viewToInset));
                ViewUtils.addPaddingTop(viewToInset, activity.statusBarHeight);
            }

            // Status bar color.
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            // Notify insets listener.
            activity.onInsetsApplied();
            insetsApplied = true;
        }

        // Apply the bottom inset to the root view.
        ViewUtils.setPaddingBottom(rootView, insets.getSystemWindowInsetBottom());

        // Consume the top inset.
        return insets.replaceSystemWindowInsets(insets.getSystemWindowInsetLeft(), 0,
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }
}
