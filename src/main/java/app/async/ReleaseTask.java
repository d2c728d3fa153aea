/*
 * Runnable that calls TaskController.release with the owner fixed at construction and null as the
 * second argument.
 */
package app.async;

public final class ReleaseTask implements Runnable {
    public final TaskController owner;

    public ReleaseTask(TaskController owner, TaskState.Listener listener) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        TaskController.release(owner, null);
    }
}
