/*
 * Sends two broadcasts through the app and counts the GB reply broadcasts that Robolectric
 * recorded. The companion's own action must cause none, and GB_BROADCAST_ACTION must cause exactly
 * one. The looper is idled after each send so registered receivers have run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest extends AppTestBase {
    private long replies() {
        // Counts every matching broadcast since the test began, so the second check of 1 also
        // proves the first send added nothing later.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "mobi.evnetor.gamingvpn.GB_BROADCAST_RECEIVE_ACTION".equals(i.getAction())).count();
    }

    /** The companion's ping gets the GB reply; its own reply action is not answered. */
    @Test
    public void pingIsAnswered() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.example.gamebooster3.GV_BROADCAST_RECEIVE_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, replies());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("mobi.evnetor.gamingvpn.GB_BROADCAST_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, replies());
    }
}
