/*
 * Runs a wrapped task, then removes that task from GlobalState.pendingTasks while holding that
 * collection's lock.
 */
package unnamed;

public final class SelfRemovingRunnable implements Runnable {
    public final Runnable task;

    public SelfRemovingRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        final Runnable task = this.task;

        // If the task throws, the removal below does not happen and the task stays pending.
        task.run();

        final GlobalState globalState = GlobalState.instance;
        synchronized (globalState.pendingTasks) {
            globalState.pendingTasks.remove(task);
        }
    }
}
