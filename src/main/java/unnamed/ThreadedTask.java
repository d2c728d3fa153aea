package unnamed;

import android.os.Process;

/**
 * Runs a task on the current thread after setting the thread's priority (an
 * android.os.Process THREAD_PRIORITY_* value; 0 is the default).
 */
public class ThreadedTask implements Runnable {

    private final Runnable task;
    private final int priority;

    public ThreadedTask(Runnable task, int priority) {
        this.task = task;
        this.priority = priority;
    }

    @Override
    public void run() {
        Process.setThreadPriority(priority);
        task.run();
    }
}
