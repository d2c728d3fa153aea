/*
 * Removes a window focus listener from a view's tree observer when the view detaches from its
 * window; attach events are ignored.
 */
package unnamed;

import android.view.View;

public final class FocusListenerDetacher implements View.OnAttachStateChangeListener {
	public final View view;
	public final DialogFocusListener listener;

	public FocusListenerDetacher(View view, DialogFocusListener listener) {
		this.view = view;
		this.listener = listener;
	}

	@Override
	public final void onViewAttachedToWindow(View v) {
	}

	@Override
	public final void onViewDetachedFromWindow(View v) {
		// A dead observer throws on use, so liveness is checked first.
		if (view.getViewTreeObserver().isAlive())
			view.getViewTreeObserver().removeOnWindowFocusChangeListener(listener);
	}
}
