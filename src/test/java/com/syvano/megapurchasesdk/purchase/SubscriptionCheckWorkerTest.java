/*
 * Runs the periodic subscription check that App enqueues as unique work, starting its job through
 * SystemJobService as the platform's scheduler would. The store's customer info is switched to an
 * active Premium entitlement, the work is made due, and the test polls until SubscriptionManager
 * reports premium. The after-method clears the store's answer and feeds an empty entitlement set,
 * so the next test starts unpaid.
 */
package com.syvano.megapurchasesdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.os.PersistableBundle;
import app.subscription.PurchaseManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.background.systemjob.SystemJobService;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.Purchases;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import unnamed.PurchasesManager;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionState;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionCheckWorkerTest extends AppTestBase {
    /**
     * Milliseconds in a day, computed as a long so that 30 * DAY, 2,592,000,000, does not overflow
     * int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @After
    public void unpaid() {
        Purchases.setStoreCustomerInfoForTest(null);
        SubscriptionManager.INSTANCE.onReceived(new CustomerInfo(new EntitlementInfos(Collections.emptyMap()), new Date()));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The check App enqueues, run from the platform's job scheduler: the store now reports a paid
     * subscription, and every holder of the premium state (including the purchases manager) follows.
     */
    @Test
    public void periodicCheckUpdatesStateFromStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLooper.idleMainLooper();
        assertFalse(SubscriptionManager.isPremium);

        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodicSubscriptionStateChecker").get();
        // A single entry under the unique name shows App enqueued the check once.
        assertEquals(1, work.size());
        String id = work.get(0).getId().toString();
        // App told WorkManager its default process: the check ran at once, and the platform's job scheduler holds the next period.
        JobInfo job = nextSubscriptionCheck();
        // The job's service must be guarded by BIND_JOB_SERVICE in the manifest, which the
        // platform requires of job services.
        assertEquals("android.permission.BIND_JOB_SERVICE", app.getPackageManager().getServiceInfo(job.getService(), 0).permission);

        long now = System.currentTimeMillis();
        // An entitlement named Premium on long_sku, with a date thirty days ahead; the final
        // assertions expect that product id to reach SubscriptionManager.
        EntitlementInfo premium = new EntitlementInfo("Premium", true, true, PeriodType.NORMAL, "long_sku", false,
                new Date(now + 30 * DAY), null, null);
        Purchases.setStoreCustomerInfoForTest(new CustomerInfo(
                new EntitlementInfos(Collections.singletonMap("Premium", premium)), new Date()));

        // Its period has come round: the platform runs the job in SystemJobService.
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        // Zeroing the period start makes the periodic work count as due when the job starts; the
        // write is queued on WorkManager's background executor.
        workManager.getWorkTaskExecutor().executeOnBackgroundThread(() -> workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(id, 0L));
        // JobParameters has no public constructor, so the first declared one with more than one
        // parameter is called by reflection. Int slots get the job id, boolean slots false, the
        // PersistableBundle slot the job's extras, and every other slot null.
        Constructor<?> constructor = Arrays.stream(JobParameters.class.getDeclaredConstructors()).filter(c -> c.getParameterCount() > 1).findFirst().get();
        constructor.setAccessible(true);
        JobParameters params = (JobParameters) constructor.newInstance(Arrays.stream(constructor.getParameterTypes())
                .map(t -> t == int.class ? job.getId() : t == boolean.class ? false : t == PersistableBundle.class ? job.getExtras() : null).toArray());
        Robolectric.buildService(SystemJobService.class).create().get().onStartJob(params);

        // Up to ten seconds in 50 ms steps, idling the main looper each time so results posted to
        // it are handled.
        for (long end = System.currentTimeMillis() + 10_000; !SubscriptionManager.isPremium && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(SubscriptionManager.isPremium);
        assertEquals(SubscriptionState.SUBSCRIBED, SubscriptionManager.state);
        assertEquals("long_sku", SubscriptionManager.productId);
        assertTrue(PurchaseManager.INSTANCE.getEntitled());
        assertTrue(PurchasesManager.isPremiumFree());
    }
}
