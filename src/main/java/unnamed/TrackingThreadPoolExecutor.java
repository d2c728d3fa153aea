/*
 * Single-thread executor over the supplied queue that records which thread is running each task.
 * beforeExecute and afterExecute add and remove the task under lock, and getRunningTasks copies
 * the map under the same lock. When GlobalState.instance.watchdogEnabled is set, the constructor
 * hands this executor to an ExecutorWatchdog on a separate single-thread executor. close shuts the
 * pool down and waits for it to terminate.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TrackingThreadPoolExecutor extends ThreadPoolExecutor implements AutoCloseable {
    public final LinkedHashMap<Runnable, Thread> runningTasks = new LinkedHashMap();
    public final Object lock = new Object();

    public TrackingThreadPoolExecutor(LinkedBlockingQueue<Runnable> workQueue) {
        // Core and maximum size are both 1, so tasks run one at a time in queue order and
        // runningTasks holds at most one entry.
        super(
                1, 1, 0L, TimeUnit.MILLISECONDS, workQueue
        );
        if (GlobalState.instance.watchdogEnabled) {
            final ExecutorService dumpExecutor = Executors.newSingleThreadExecutor();
            dumpExecutor.execute(new ExecutorWatchdog(this, dumpExecutor));
        }
    }

    @Override
    public final void afterExecute(Runnable r, Throwable throwable) {
        synchronized (this.lock) {
            super.afterExecute(r, throwable);
            // afterExecute runs even when the task threw, so no entry is left behind after a
            // failure.
            this.runningTasks.remove(r);
        }
    }

    @Override
    public final void beforeExecute(Thread thread, Runnable runnable) {
        synchronized (this.lock) {
            super.beforeExecute(thread, runnable);
            this.runningTasks.put(runnable, thread);
        }
    }

    @Override
    public final void close() {
        if ((ExecutorService) this != ForkJoinPool.commonPool()) {
            boolean terminated = isTerminated();

            if (terminated) return;
            else {
                shutdown();
                boolean interrupted = false;

                // awaitTermination is repeated in day-long waits until the pool has terminated.
                while (!terminated) {
                    try {
                        terminated = awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException ignored) {
                        // The first interrupt escalates to shutdownNow, which interrupts the
                        // worker and drops the queued tasks; later interrupts just keep waiting.
                        if (!interrupted) {
                            shutdownNow();
                            interrupted = true;
                        }
                    }
                }

                if (interrupted) {
                    // Restores the interrupt status that awaitTermination consumed, so the caller
                    // still sees it.
                    Thread.currentThread().interrupt();
                }

                return;
            }
        }
    }

    public final LinkedHashMap getRunningTasks() {
        LinkedHashMap data = new LinkedHashMap();
        synchronized (this.lock) {
            // The copy is built while lock is held, so beforeExecute and afterExecute cannot
            // change the map during the walk.
            GlobalState.forEachEntry(this.runningTasks, new RunningTaskCopier(data));
            return data;
        }
    }
}
