/*
 * Runs a callback once on the container's first draw and then detaches itself. While removal is
 * not yet confirmed, each draw posts a removal task instead of removing the listener inline.
 */
package mobi.evnetor.gamingvpn.ui.views;

import android.view.ViewTreeObserver;

class FirstDrawListener implements ViewTreeObserver.OnDrawListener {
    final DragLayer layer;
    final Runnable callback;
    private boolean hasRun;
    private boolean listenerRemoved;
    private final Runnable retryRunnable;
    private ViewTreeObserver.OnDrawListener drawListener;

    FirstDrawListener(DragLayer layer, Runnable callback2) {
        this.layer = layer;
        this.callback = callback2;
        // Kept so that the removal task removes this exact instance.
        this.drawListener = this;
        this.hasRun = false;
        this.listenerRemoved = false;
        this.retryRunnable = new RemoveDrawListenerTask(this);
    }

    @Override
    public void onDraw() {
        if (!this.listenerRemoved) {
            DragLayer.getContainerViewFor(this.layer).post(this.retryRunnable);
        }
        // hasRun guards the callback, so draws that arrive before the removal lands don't run it
        // again.
        if (!this.hasRun) {
            this.callback.run();
        }
        this.hasRun = true;
    }

    static ViewTreeObserver.OnDrawListener getDrawListener(FirstDrawListener listener) {
        return listener.drawListener;
    }

    static void setListenerRemoved(FirstDrawListener listener, boolean value) {
        listener.listenerRemoved = value;
    }
}
