package unnamed;

import android.view.ViewTreeObserver;

/**
 * Passes window focus changes of a fragment's view on to the fragment.
 */
public final class WindowFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final LifecycleFragment fragment;

    public WindowFocusListener(LifecycleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        fragment.onWindowFocusChanged(hasFocus);
    }
}
