/*
 * Checks that creating the game service registers a receiver for the close-system-dialogs
 * broadcast and destroying it unregisters it. It also checks that the receiver hands registered
 * listeners a boolean drawn from the broadcast's reason. Each simulated press sends the broadcast
 * with a reason extra and drains the main looper, so delivery has happened before the next press
 * or assertion.
 */
package com.syvano.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class HomeKeyReceiverTest extends AppTestBase {
    private void press(App app, String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Robolectric delivers broadcasts through the main looper, so idling it here runs the
        // receiver before press returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The game service listens from onCreate to onDestroy; home and recent-apps reach listeners, the screensaver does not. */
    @Test
    public void reportsHomeAndRecentsToListeners() {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        ServiceController<mobi.evnetor.gamingvpn.data.service.GamingService> service = Robolectric.buildService(mobi.evnetor.gamingvpn.data.service.GamingService.class).create();
        assertTrue(shadowOf(app).hasReceiverForIntent(closeDialogs));

        List<Boolean> presses = new ArrayList<>();
        // The listener appends the boolean each delivery carries, so the list keeps the order of
        // the presses.
        WindowFocusListener listener = presses::add;
        HomeKeyReceiver.registerListener(app, listener);
        press(app, "homekey");
        press(app, "recentapps");
        press(app, "dream");
        // Three presses yield two entries, so one reason produced no call; the home key gives
        // false and recent apps true.
        assertEquals(List.of(false, true), presses);

        // A listener is still attached when the service is destroyed, so the last assertion shows
        // unregistering does not wait for listeners to be removed.
        HomeKeyReceiver.addListener(app, listener);
        service.destroy();
        assertFalse(shadowOf(app).hasReceiverForIntent(closeDialogs));
    }
}
