/*
 * On task failure, completes the pending task with false and a null result, and the exception is
 * discarded.
 */
package unnamed;

import com.google.android.gms.tasks.OnFailureListener;

public final class TaskFailureHandler implements OnFailureListener {
    public final PendingTask task;

    public TaskFailureHandler(PendingTask pendingTask) {
        this.task = pendingTask;
    }

    @Override
    public final void onFailure(Exception exc) {
        TaskCompletion.complete(this.task, false, null);
    }
}
