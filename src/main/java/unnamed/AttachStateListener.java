/*
 * Keeps a shared attached flag in step with a view's window attachment, and on each change from
 * detached to attached schedules the given action through ViewUtils inside a DelayedAction.
 */
package unnamed;

import android.view.View;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final BooleanHolder attachedFlag;
    public final View view;
    public final AttachAction onAttachAction;

    public AttachStateListener(BooleanHolder attachedFlag, View view, AttachAction onAttachAction) {
        this.attachedFlag = attachedFlag;
        this.view = view;
        this.onAttachAction = onAttachAction;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // The old value is read before it is overwritten, so repeated attach callbacks with no
        // detach between them run the action once; the flag must already hold a non-null Boolean.
        boolean previouslyAttached = (Boolean) attachedFlag.value;
        attachedFlag.value = Boolean.TRUE;
        if (!previouslyAttached) ViewUtils.runWhenAttached(view, new DelayedAction(onAttachAction));
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        attachedFlag.value = Boolean.FALSE;
    }
}
