package unnamed;

import androidx.annotation.NonNull;
import androidx.work.impl.WorkDatabase;

public final class WorkProgressUpdater {
    public static final String TAG = WorkLogger.tagWithPrefix("WorkProgressUpdater");
    public final TaskRunner taskExecutor;
    public final WorkDatabase workDatabase;

    public WorkProgressUpdater(@NonNull WorkDatabase workDatabase, @NonNull TaskExecutor taskRunner) {
        this.workDatabase = workDatabase;
        this.taskExecutor = taskRunner;
    }
}
