/*
 * Detaches a WindowFocusListener from a view's tree observer when the view leaves its window.
 * Attaching does nothing.
 */
package unnamed;

import android.view.View;

public final class WindowFocusDetacher implements View.OnAttachStateChangeListener {
    public final View view;
    public final WindowFocusListener listener;

    public WindowFocusDetacher(View view, WindowFocusListener windowFocusListener) {
        this.view = view;
        this.listener = windowFocusListener;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Removing through a tree observer that is no longer alive would throw, so removal happens
        // only while it is alive.
        if (this.view.getViewTreeObserver().isAlive()) {
            this.view.getViewTreeObserver().removeOnWindowFocusChangeListener(this.listener);
        }
    }
}
