/*
 * Decides what happens to stored crash reports once the enabled flag is known. When the flag is
 * false, it deletes the reporter's stored report files and marks unsent reports as handled. When
 * it is true, it records explicit approval and chains report submission onto the continuation's
 * task. In both cases a Task goes back to the caller to wait on.
 */
package unnamed;

import android.util.Log;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public final class CrashReportSubmitCallable implements Callable {
    public final ReportSubmitContinuation continuation;
    public final Boolean enabled;

    public CrashReportSubmitCallable(ReportSubmitContinuation continuation, Boolean enabled) {
        this.continuation = continuation;
        this.enabled = enabled;
    }

    @Override
    public final Object call() throws Exception {
        ReportSubmitContinuation continuation = this.continuation;
        CrashReporter crashReporter = continuation.owner;
        Boolean bool = this.enabled;
        // Unboxing the flag throws NullPointerException if it is null.
        if (!bool.booleanValue()) {
            Log.isLoggable("FirebaseCrashlytics", 2);
            // Only files in the root directory that pass the reporter's file filter are removed;
            // other files there are kept.
            for (Iterator iterator = FileStore.asFileList(crashReporter.fileStore.rootDir.listFiles(CrashReporter.fileFilter)).iterator(); iterator.hasNext();) {
                File file = (File) iterator.next();
                file.delete();
            }
            // Clears the regular, priority and native report directories, so no stored report
            // remains to be sent later.
            FileStore reportFileStore = crashReporter.reportingCoordinator.reportPersistence.fileStore;
            FileUtils.deleteFiles(FileStore.asFileList(reportFileStore.reportsDir.listFiles()));
            FileUtils.deleteFiles(FileStore.asFileList(reportFileStore.priorityReportsDir.listFiles()));
            FileUtils.deleteFiles(FileStore.asFileList(reportFileStore.nativeReportsDir.listFiles()));
            // trySetResult completes the task only if it is not already done, so running this a
            // second time does not throw.
            crashReporter.unsentReportsHandled.trySetResult(null);
            return Tasks.forResult(null);
        }
        Log.isLoggable("FirebaseCrashlytics", 3);
        boolean booleanValue = bool.booleanValue();
        DataCollectionController dataCollectionController = crashReporter.dataCollectionController;
        if (booleanValue) {
            dataCollectionController.explicitApprovalTask.trySetResult(null);
            // Submission waits for the continuation's task to succeed and runs on the background
            // worker's executor, which is also handed to the submit task.
            Executor executor = crashReporter.backgroundWorker.executor;
            return continuation.task.onSuccessTask(executor, new ReportSubmitTask(this, executor));
        }
        dataCollectionController.getClass();
        ErrorThrower.raise("An invalid data collection token was used.");
        return null;
    }
}
