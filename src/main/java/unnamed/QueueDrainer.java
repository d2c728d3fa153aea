/*
 * Runs without end, removing events from the dispatcher's queue and dispatching them one at a
 * time; on an interrupt it restores the thread's interrupt flag and keeps looping.
 */
package unnamed;

public final class QueueDrainer implements Runnable {
    public final EventDispatcher consumer;

    public QueueDrainer(EventDispatcher dispatcher) {
        this.consumer = dispatcher;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EventDispatcher dispatcher = this.consumer;
        while (true) {
            try {
                dispatcher.dispatch((EventDispatcher.Event) dispatcher.queue.remove());
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
