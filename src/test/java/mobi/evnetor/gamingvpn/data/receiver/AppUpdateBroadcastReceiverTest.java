/*
 * Checks that ACTION_MY_PACKAGE_REPLACED makes PrefsStore drop its preferences instance only when
 * the app is premium, set up, and in the foreground. The test swaps in a known preferences object
 * and then checks whether it was replaced.
 */
package mobi.evnetor.gamingvpn.data.receiver;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import java.util.Collections;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateBroadcastReceiverTest extends AppTestBase {
    /** MY_PACKAGE_REPLACED reopens the preferences only for a premium, set-up app in the foreground (not for a free one). */
    @Test
    public void refreshesOnlyPremiumSetUpForegroundApp() {
        App app = (App) RuntimeEnvironment.getApplication();
        // A running-process record for this pid marked IMPORTANCE_FOREGROUND tells the receiver
        // that the app is in the foreground.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        PrefsStore store = PrefsStore.getInstance(app);
        // A separate preferences file is put into the store, so the assertions can tell by
        // identity whether the store was reopened.
        SharedPreferences stale = app.getSharedPreferences("stale", Context.MODE_PRIVATE);
        store.preferences = stale;
        stale.edit().putBoolean("privacy_policy_agreed", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The app is set up but not premium, so the store keeps the same instance.
        assertSame(stale, store.preferences);

        stale.edit().putBoolean("is_premium", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        shadowOf(Looper.getMainLooper()).idle();
        // Once is_premium is set, the same broadcast replaces the instance.
        assertNotSame(stale, store.preferences);
    }
}
