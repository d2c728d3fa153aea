package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import app.recycler.util.BgnUtils;

/**
 * View helpers under the short names the screens use; the work is done by the fuller
 * app.recycler.util.ViewUtils (setGone, runWhenAttached, ... are inherited from it).
 */
public final class ViewUtils extends app.recycler.util.ViewUtils {

    public static void hide(View view) {
        setGone(view);
    }

    public static void hideView(View view) {
        setGone(view);
    }

    public static void setVisibility(int visibility, View view) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public static void setViewVisibility(int visibility, View... views) {
        for (View view : views) {
            setVisibility(visibility, view);
        }
    }

    public static void setVisible(View view, boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE, view);
    }

    public static void setSystemUiVisibility(int flags, View view) {
        if (view != null) {
            view.setSystemUiVisibility(flags);
        }
    }

    public static void setLightSystemBars(View view, boolean isLight) {
        setLightStatusBar(view, isLight);
    }

    /**
     * Refreshes the status bar appearance of the screen holding the view.
     */
    public static void updateView(View view, boolean isLight) {
        setLightStatusBar(view, isLight);
    }

    public static void applyToViews(View root, BgnUtils.Consumer<View> action) {
        applyToDescendants(root, action);
    }

    public static int dp(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * Moves the view down by the given status bar offset (px).
     */
    public static void setStatusBarOffset(int offset, View view) {
        addPaddingTop(view, offset);
    }

    /**
     * Calls the callback with the view before each draw; the draw goes on when it answers true.
     */
    public static void addPreDrawCallback(final View view, final ViewCallbacks.Callback callback) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                return Boolean.TRUE.equals(callback.call(view));
            }
        });
    }
}
