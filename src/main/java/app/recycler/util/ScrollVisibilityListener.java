/*
 * On each scroll, shifts the tracked view's cached window bounds by the scroll delta and tests
 * their overlap with the recycler's bounds. It reports to the listener only when the visible or
 * hidden state changes. The rects and the scroll flag are shared with ViewUtils, which fills the
 * bounds before adding this listener.
 */
package app.recycler.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

class ScrollVisibilityListener extends RecyclerView.OnScrollListener {
    final View view;
    final Rect viewRect;
    final Rect recyclerRect;
    final Rect scratchRect;
    final int minWidth;
    final int minHeight;
    final ValueHolder<Boolean> flag;
    final ViewStateListener listener;
    // 0 = not reported yet, 1 = hidden, 2 = visible
    private int lastState = 0;

    ScrollVisibilityListener(View view, Rect viewRect, Rect recyclerRect, Rect scratchRect, int minWidth, int minHeight, ValueHolder<Boolean> flag, ViewStateListener listener) {
        this.view = view;
        this.viewRect = viewRect;
        this.recyclerRect = recyclerRect;
        this.scratchRect = scratchRect;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.flag = flag;
        this.listener = listener;
    }

    private int toVisibilityState(boolean isVisible) {
        return isVisible ? 2 : 1;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int state;
        if (view != null && ViewCompat.isAttachedToWindow(view)) {
            // The content moves opposite to the scroll, so with dy = 30 the view rect moves up
            // 30px; the bounds are not measured again here.
            viewRect.offset(-dx, -dy);
            state = toVisibilityState(ViewUtils.isSufficientlyVisible(viewRect,
                    recyclerRect, scratchRect, minWidth, minHeight));
        } else {
            // A detached view removes this listener once and clears the flag, so the next bounds
            // update adds the listener again.
            if (flag.getValue()) {
                recyclerView.removeOnScrollListener(this);
                flag.setValue(false);
            }
            state = 1;
        }
        // Because lastState starts at 0, the first scroll always reports either visible or hidden.
        if (state != lastState) {
            lastState = state;
            if (state == 2)
                listener.onViewAttached(view);
            else
                listener.onViewDetached(view);
        }
    }
}
