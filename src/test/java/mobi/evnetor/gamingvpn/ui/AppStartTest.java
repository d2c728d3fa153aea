/*
 * Robolectric creates the App before each test, so this test needs no setup: it only inspects what
 * App.onCreate left behind, namely the notification channels, the unique periodic work and the
 * broadcast receivers.
 */
package mobi.evnetor.gamingvpn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {
    /** App.onCreate: the three channels, the periodic subscription check and the companion-app receiver. */
    @Test
    public void onCreateSetsUpChannelsWorkAndReceiver() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // The channel id is passed as the assertion message, so a failure names the missing
        // channel.
        for (String id : new String[] {"gamingvpn_bg_2", "gamingvpn_newstat", "gamingvpn_userreq"}) {
            assertNotNull(id, notifications.getNotificationChannel(id));
        }
        // get() blocks on the WorkManager future, and exactly one enqueued entry must exist under
        // the unique name.
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("periodicSubscriptionStateChecker").get();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        // The app's own receiver field must be registered with a filter for the companion action.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(r -> r.broadcastReceiver == app.broadcastReceiver
                        && r.intentFilter.hasAction("mobi.evnetor.gamingvpn.GB_BROADCAST_ACTION")));
        // Any registered receiver is accepted for this second action, so it is only checked that
        // something handles it.
        assertTrue(shadowOf(app).hasReceiverForIntent(new Intent("com.example.gamebooster3.GV_BROADCAST_RECEIVE_ACTION")));
    }
}
