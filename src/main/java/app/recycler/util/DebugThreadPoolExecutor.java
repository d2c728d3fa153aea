/*
 * A thread pool that maps each running task to its worker thread between beforeExecute and
 * afterExecute, with one lock guarding the map. In debuggable builds, a single-thread watchdog
 * loops: it waits for a debugger, sleeps about a second, captures each tracked thread's stack as a
 * Throwable and logs it at warn level, then queues itself again.
 */
package app.recycler.util;

import android.os.Debug;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Thread pool that records the thread running each task, with a watchdog in debuggable builds.
 */
public class DebugThreadPoolExecutor extends ThreadPoolExecutor {
    // Synchronize access
    private final Object lock = new Object();
    // Running task to the thread executing it
    private final Map<Runnable, Thread> activeThreads = new LinkedHashMap<>();

    public DebugThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
        // The watchdog starts from the constructor, so it begins as soon as the pool exists; in
        // builds that are not debuggable, nothing is started.
        startWatchdog();
    }

    private void startWatchdog() {
        if (BgnUtils.isDebuggable()) {
            final Executor watchdog = Executors.newSingleThreadExecutor();
            watchdog.execute(new Runnable() {
                @Override
                public void run() {
                    // Debug.waitForDebugger blocks the watchdog thread until a debugger is
                    // attached, so no dumps happen before that.
                    Debug.waitForDebugger();
                    BgnUtils.sleepOffMain(1000L);
                    dumpActiveThreads();
                    getQueue();
                    logActiveThreads();
                    // Schedule the next round
                    watchdog.execute(this);
                }
            });
        }
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        synchronized (lock) {
            super.afterExecute(r, t);
            // Removing the entry in afterExecute keeps the map limited to tasks still running, and
            // the LinkedHashMap keeps them in start order.
            activeThreads.remove(r);
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        synchronized (lock) {
            super.beforeExecute(t, r);
            // Track threads
            activeThreads.put(r, t);
        }
    }

    /**
     * Capture the stack of each thread currently running a task.
     *
     * @return map of running threads
     */
    public Map<Thread, Throwable> dumpActiveThreads() {
        final Map<Thread, Throwable> map = new LinkedHashMap<>();
        synchronized (lock) {
            // The entries are read while holding the same lock as beforeExecute and afterExecute,
            // so tasks that start or finish cannot change the map during the read.
            BgnUtils.forEachEntrySafe(activeThreads, (key, value) -> captureStack(map, key, value));
            return map;
        }
    }

    private static void captureStack(Map map, Runnable key, Thread value) {

        Throwable t = new Throwable("Active thread " + value.getName() + " with "
                + key);
        // The stack is replaced with the worker's current stack, so the log shows where that
        // thread is now rather than where the Throwable was created.
        t.setStackTrace(value.getStackTrace());
        map.put(value, t);
    }

    /**
     * In debuggable builds, log a stack dump for each thread currently running a task.
     */
    public void logActiveThreads() {
        if (!BgnUtils.isDebuggable())
            return;
        final Map<Thread, Throwable> map = dumpActiveThreads();
        // When no task is running, the map is empty and nothing is logged.
        if (map != null && map.size() > 0) {
            BgnUtils.forEachEntrySafe(map, DebugThreadPoolExecutor::logThreadStack);
        }
    }

    private static void logThreadStack(Thread key, Throwable value) {
        StringBuilder sb = new StringBuilder();
        sb.append(key).append("\n");
        sb.append(value).append("\n");
        sb.append(Log.getStackTraceString(value));
        Log.w(DebugThreadPoolExecutor.class.getSimpleName(), sb.toString());
    }
}
