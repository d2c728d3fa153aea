package mobi.evnetor.gamingvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Tests run in one process, each with a new App whose onCreate initialises WorkManager, which runs the periodic
 * subscription check at once: a test begins once that run is over and its answer has reached the screens, and the
 * next test's App initialises its own WorkManager.
 */
public abstract class AppTestBase {
    /** The platform's job for the periodic subscription check once its first run is over (it waits for its next period), else null. */
    protected static JobInfo nextSubscriptionCheck() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String id = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodicSubscriptionStateChecker").get().get(0).getId().toString();
            return app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                    .filter(j -> id.equals(j.getExtras().getString("EXTRA_WORK_SPEC_ID")) && j.getMinLatencyMillis() > 0).findFirst().orElse(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** An installed app with a launcher activity, labelled label (may be null), in Robolectric's package manager. */
    public static void install(String packageName, String label) {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, launcher);
    }

    @Before
    public void startCheckDone() throws Exception {
        ListServerFixture.waitFor(() -> nextSubscriptionCheck() != null);
    }

    @After
    public void resetWorkManager() throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        if (workManager != null) ListServerFixture.waitFor(() -> !workManager.getProcessor().hasWork());
        WorkManagerImpl.setDelegate(null);
        Field defaultInstance = WorkManagerImpl.class.getDeclaredField("sDefaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
    }
}
