package com.syvano.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.Processor;
import androidx.work.impl.WorkManagerImpl;
import java.io.File;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import unnamed.PurchasesManager;

@RunWith(RobolectricTestRunner.class)
public class BGNPendingSubscriptionWorkerTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private WorkInfo scheduled() throws Exception {
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork(BGNPendingSubscriptionWorker.UNIQUE_WORK_NAME).get();
        assertEquals(1, work.size());
        return work.get(0);
    }

    /** Schedules the worker as the code does, has WorkManager run it and returns it once it waits for the billing client. */
    private BGNPendingSubscriptionWorker scheduleAndStart() throws Exception {
        // Robolectric answers no provider list, so the code's other sign that WorkManager may
        // run here, the prevent file, stands in for the manifest's InitializationProvider.
        new File(app.getFilesDir(), "workmanagerpreventsubprocess.txt").createNewFile();
        BGNPendingSubscriptionWorker.scheduleWorker(app);
        ShadowLooper.idleMainLooper();
        WorkInfo work = scheduled();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        // Its period has come round: WorkManager runs it.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        String id = work.getId().toString();
        workManager.getWorkTaskExecutor().executeOnBackgroundThread(() -> workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(id, 0L));
        workManager.startWork(id);
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            synchronized (PurchasesManager.pendingWorkers) {
                for (Object listener : PurchasesManager.pendingWorkers) {
                    if (listener instanceof BGNPendingSubscriptionWorker && waitsForBilling()) return (BGNPendingSubscriptionWorker) listener;
                }
            }
        }
        throw new AssertionError("worker did not register with the purchases manager");
    }

    /** The worker's thread is waiting for the billing client's answer. */
    private static boolean waitsForBilling() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getState() != Thread.State.TIMED_WAITING) continue;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().equals(BGNPendingSubscriptionWorker.class.getName()) && frame.getMethodName().equals("doWork")) return true;
            }
        }
        return false;
    }

    /** The run is over once its state is stored and WorkManager's processor has let it go: that comes through the main
     * looper, and left pending at the end of a test it would keep the next start of the same work from running. */
    private WorkInfo finished() throws Exception {
        WorkInfo work = scheduled();
        Processor processor = WorkManagerImpl.getInstance(app).getProcessor();
        String id = work.getId().toString();
        for (long end = System.currentTimeMillis() + 10_000; (work.getState() == WorkInfo.State.RUNNING || processor.isEnqueued(id))
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            work = scheduled();
        }
        return work;
    }

    /** The billing client reports every pending purchase acknowledged: the run succeeds and the worker unregisters. */
    @Test
    public void acknowledgedPurchasesEndTheRun() throws Exception {
        BGNPendingSubscriptionWorker worker = scheduleAndStart();
        worker.onAcknowledgementStarted(1);
        worker.onAllAcknowledgementsFinished();
        WorkInfo work = finished();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertEquals(0, work.getRunAttemptCount());
        assertFalse(PurchasesManager.pendingWorkers.contains(worker));
    }

    /** A purchase the billing client failed to acknowledge: the run asks WorkManager to retry. */
    @Test
    public void failedAcknowledgementRetries() throws Exception {
        BGNPendingSubscriptionWorker worker = scheduleAndStart();
        worker.onError(null, 6, "Billing unavailable", null);
        worker.onAllAcknowledgementsFinished();
        WorkInfo work = finished();
        assertEquals(WorkInfo.State.ENQUEUED, work.getState());
        assertEquals(1, work.getRunAttemptCount());
    }
}
