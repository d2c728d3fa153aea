/*
 * Holds the work database and task executor used for updating work progress, plus a log tag
 * carrying the library's prefix.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.work.Logger;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public final class WorkProgressUpdater {
    /**
     * The tag is computed once when the class loads and is shared by every instance.
     */
    public static final String TAG = Logger.tagWithPrefix("WorkProgressUpdater");
    public final TaskExecutor taskExecutor;
    public final WorkDatabase workDatabase;

    public WorkProgressUpdater(@NonNull WorkDatabase workDatabase, @NonNull TaskExecutor taskRunner) {
        this.workDatabase = workDatabase;
        this.taskExecutor = taskRunner;
    }
}
