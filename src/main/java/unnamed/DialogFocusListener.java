package unnamed;

import android.view.ViewTreeObserver;

/**
 * Passes window focus changes of a dialog fragment's view on to the dialog fragment.
 */
public final class DialogFocusListener implements ViewTreeObserver.OnWindowFocusChangeListener {
    public final BaseDialogFragment fragment;

    public DialogFocusListener(BaseDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        fragment.onWindowFocusChanged(hasFocus);
    }
}
