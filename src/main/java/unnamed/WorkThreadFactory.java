/*
 * Names each worker thread with one of two prefixes plus a shared counter that starts at 1.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class WorkThreadFactory implements ThreadFactory {
    public final boolean wmNaming;
    public final AtomicInteger threadCount;

    public WorkThreadFactory(boolean wmNaming) {
        this.wmNaming = wmNaming;
        this.threadCount = new AtomicInteger(0);
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        String prefix = this.wmNaming ? "WM.task-" : "androidx.work-";
        // incrementAndGet gives concurrent callers distinct numbers, e.g. "WM.task-1" and then
        // "WM.task-2".
        return new Thread(runnable, new StringBuilder(prefix).append(this.threadCount.incrementAndGet()).toString());
    }
}
