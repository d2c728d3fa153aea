/*
 * Records the names of running tasks in a static set shared by every subclass and updates it from
 * the AsyncTask lifecycle callbacks.
 */
package mobi.evnetor.gamingvpn.utils;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * {@link AsyncTask} that adds its name to {@link #runningTasks} when it starts and removes it when it
 * finishes or is cancelled; the update is skipped while {@link #lock} is held elsewhere.
 */
public abstract class TrackedAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public final static Lock lock = new ReentrantLock();
    /**
     * Names are set entries, so two running tasks with the same name leave a single entry, and the
     * first of them to finish removes it.
     */
    static public Set<String> runningTasks = new LinkedHashSet<>();
    private String taskName;

    public TrackedAsyncTask(@NonNull String taskName) {
        this.taskName = taskName;
    }

    private void removeTask() {
        runningTasks.remove(taskName);
    }

    private void removeCancelledTask() {
        runningTasks.remove(taskName);
    }

    private void removeFinishedTask() {
        runningTasks.remove(taskName);
    }

    private void addTask() {
        runningTasks.add(taskName);
    }

    /**
     * tryLock does not wait; the lock is reentrant, so a thread that already holds it still gets
     * through. The finally block releases the lock even when the runnable throws.
     */
    private void runLocked(Runnable runnable) {
        if (lock.tryLock()) {
            try {
                runnable.run();
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    protected void onCancelled() {
        runLocked(this::removeTask);
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Result result) {
        runLocked(this::removeFinishedTask);
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The name is added only after the superclass setup has run; the finishing callbacks
        // remove it before calling their superclass.
        runLocked(this::addTask);
    }


    @Override
    protected void onCancelled(Result result) {
        runLocked(this::removeCancelledTask);
        super.onCancelled(result);
    }
}
