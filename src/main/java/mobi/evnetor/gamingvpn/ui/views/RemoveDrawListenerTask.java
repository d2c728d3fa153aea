/*
 * Detaches a FirstDrawListener from the container's view tree and records that it is gone, which
 * stops onDraw from posting further removals.
 */
package mobi.evnetor.gamingvpn.ui.views;

class RemoveDrawListenerTask implements Runnable {
    final FirstDrawListener listener;

    RemoveDrawListenerTask(FirstDrawListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // If the container is null or its observer is no longer alive, nothing is removed and the
        // flag stays false, so the next draw posts this task again.
        if (DragLayer.getContainerViewFor(this.listener.layer) != null && DragLayer.getContainerViewFor(this.listener.layer).getViewTreeObserver().isAlive()) {
            try {
                DragLayer.getContainerViewFor(this.listener.layer).getViewTreeObserver().removeOnDrawListener(FirstDrawListener.getDrawListener(this.listener));
                FirstDrawListener.setListenerRemoved(this.listener, true);
            } catch (IllegalStateException e) {
                // Listeners cannot be removed during a draw pass, so retry on the next loop
                DragLayer.getContainerViewFor(this.listener.layer).post(this);
            }
        }
    }
}
