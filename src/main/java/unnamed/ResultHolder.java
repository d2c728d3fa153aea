/*
 * Holds a result and its cancelled and resolved flags. whenReady runs a callback at once if the
 * holder is already resolved; otherwise it queues the callback in pendingCallbacks.
 */
package unnamed;

import java.util.ArrayList;

public final class ResultHolder<T> {
    public boolean isCancelled;
    public boolean isResolved;
    public final ArrayList pendingCallbacks;
    public final ArrayList doneCallbacks;
    public T result;

    public ResultHolder() {
        this.isCancelled = false;
        this.isResolved = false;
        this.pendingCallbacks = new ArrayList();
        this.doneCallbacks = new ArrayList();
    }

    public final void whenReady(Runnable runnable) {
        if (this.isResolved) {
            runnable.run();
        } else {
            // Removing before adding keeps each runnable queued only once, moved to the end of the
            // queue.
            this.pendingCallbacks.remove(runnable);
            this.pendingCallbacks.add(runnable);
        }
    }
}
