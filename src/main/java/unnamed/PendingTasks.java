package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Tasks that wait for analytics to become ready. Until drain runs they are queued (at most 50);
 * afterwards callers run their tasks at once.
 */
public final class PendingTasks {
    public static final AtomicBoolean ready = new AtomicBoolean(false);
    public static final TaskQueue<Runnable> queue = new TaskQueue<>(50);

    private PendingTasks() {
    }

    /**
     * Marks the tasks as runnable and runs everything queued so far, in order.
     */
    public static void drain() {
        synchronized (queue) {
            ready.set(true);
            Runnable task;
            while ((task = queue.poll()) != null) {
                task.run();
            }
        }
    }
}
