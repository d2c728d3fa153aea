package app.recycler.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * Scheduled thread pool that keeps count of the tasks it is currently running.
 */
public class TrackingExecutor extends ScheduledThreadPoolExecutor {
    private int running = 0;

    public TrackingExecutor(int corePoolSize, ThreadFactory threadFactory) {
        super(corePoolSize, threadFactory);
    }

    @Override
    protected synchronized void beforeExecute(Thread thread, Runnable runnable) {
        super.beforeExecute(thread, runnable);
        running++;
    }

    @Override
    protected synchronized void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
        running--;
    }
}
