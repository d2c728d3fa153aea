package unnamed;

import android.view.View;

/**
 * On every focus change, whether focus is gained or lost, tells the delegate to apply its current
 * state again.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final FocusDelegate delegate;

    public FocusChangeListener(FocusDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        FocusDelegate delegate = this.delegate;
        delegate.updateState(delegate.getState());
    }
}
