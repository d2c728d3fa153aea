/*
 * Reruns a bounds step whenever the tracked view attaches, sharing its attached flag with the code
 * that created it; detaching clears the flag, so the next attach can run the step again.
 */
package app.recycler.util;

import android.view.View;

class AttachVisibilityListener implements View.OnAttachStateChangeListener {
    final ValueHolder<Boolean> attachedFlag;
    final View view;
    final Runnable runnable;

    AttachVisibilityListener(ValueHolder<Boolean> attachedFlag, View view, Runnable runnable) {
        this.attachedFlag = attachedFlag;
        this.view = view;
        this.runnable = runnable;
    }
    @Override
    public void onViewAttachedToWindow(View v) {
        // The step is queued only when replaceValue(true) on the shared flag returns false, and it
        // waits until the view has a size.
        if (!attachedFlag.replaceValue(true))
            ViewUtils.runWhenMeasured(view, target -> {
                runnable.run();
                return true;
            });
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        attachedFlag.setValue(false);
    }
}
