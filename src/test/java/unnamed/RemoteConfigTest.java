/*
 * Checks the app's remoteConfig after startup. Once the main looper has idled, the start's fetch
 * is over and the two keys read -1 and 60. A RunnableQueue added as a listener after that must run
 * its queued runnables at once. The unique "RemoteConfigWork" job must be enqueued. Running
 * RemoteConfigWorker directly must start a new fetch that ends only after the looper idles.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Data;
import androidx.work.WorkerParameters;
import java.util.Collections;
import java.util.UUID;
import java.util.List;
import java.util.concurrent.Executors;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.utils.remoteConfig.RemoteConfigWorker;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest extends AppTestBase {
    /** The start's fetch ends on the app's defaults, queued work hears "ready", and the hourly work fetches again. */
    @Test
    public void fetchEndsOnDefaultsAndReleasesWaitingWork() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Runs the fetch completion posted during startup; fetchInProgress is read straight
        // afterwards.
        ShadowLooper.idleMainLooper();
        assertFalse(app.remoteConfig.fetchInProgress);
        assertEquals(-1L, (long) app.remoteConfig.getLong("mrec_ad_enabled"));
        assertEquals(60L, (long) app.remoteConfig.getLong("free_premium_minutes"));

        RunnableQueue queue = new RunnableQueue();
        boolean[] ran = {false};
        // Queued before addListener, so ran[0] turns true only if adding a listener to a finished
        // config releases the queue right away.
        queue.runnables.add(() -> ran[0] = true);
        app.remoteConfig.addListener(queue);
        assertTrue(ran[0]);

        List<WorkInfo> work = null;
        // WorkManager enqueues off the test thread, so this polls every 100 ms, for about 5 s at
        // most, until the unique work is listed.
        for (int i = 0; i < 50 && (work == null || work.isEmpty()); i++) {
            Thread.sleep(100);
            work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("RemoteConfigWork").get();
        }
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());

        // Parameters are built by hand with a one-thread executor and the remaining services null;
        // doWork is then called directly on the test thread, not through WorkManager.
        RemoteConfigWorker worker = new RemoteConfigWorker(app, new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, Executors.newSingleThreadExecutor(), null, null, null, null));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        // doWork returns while its fetch is still pending; only the idle below completes it.
        assertTrue(app.remoteConfig.fetchInProgress);
        ShadowLooper.idleMainLooper();
        assertFalse(app.remoteConfig.fetchInProgress);
    }
}
