package mobi.evnetor.gamingvpn.ui.views;

import android.view.ViewTreeObserver;

import unnamed.DrawAction;

/**
 * Draw listener that runs the given action on the first draw and then removes itself
 * from the view tree observer of the drag layer's observed view.
 */
public final class OneShotDrawListener implements ViewTreeObserver.OnDrawListener {

    public final DragLayer dragLayer;
    public final DrawAction pendingAction;
    public final OneShotDrawListener self;
    public final Runnable removeListenerTask;
    public boolean hasRun;
    public boolean removed;

    public OneShotDrawListener(DragLayer dragLayer, DrawAction onDrawAction) {
        this.dragLayer = dragLayer;
        pendingAction = onDrawAction;
        self = this;
        hasRun = false;
        removed = false;

        removeListenerTask = new Runnable() {
            public final void run() {
                // If the observer is gone, nothing is removed and removed stays false, so later
                // draws post the task again.
                if (dragLayer.observedView != null && dragLayer.observedView.getViewTreeObserver().isAlive()) {
                    try {
                        dragLayer.observedView.getViewTreeObserver().removeOnDrawListener(self);
                        removed = true;
                    } catch (IllegalStateException e) {
                        // Listeners can't be removed while a draw is dispatched; retry later.
                        dragLayer.observedView.post(this);
                    }
                }
            }

        };
    }

    @Override
    public final void onDraw() {
        // Removal is posted rather than done here. Until it succeeds, every draw posts it again.
        if (!removed) {
            dragLayer.observedView.post(removeListenerTask);
        }

        // Draws that come before removal do not repeat the action.
        if (!hasRun) {
            pendingAction.run();
        }
        hasRun = true;
    }
}
