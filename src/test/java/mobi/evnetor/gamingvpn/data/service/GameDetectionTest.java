/*
 * Robolectric tests that drive GamingService through simulated usage events and looper time,
 * covering game detection, the delayed recheck, the connecting screen, refused VPN consent and the
 * first-run path that starts the service. Most tests call GameServiceTestSupport.prepare first,
 * which resets the detector singletons and installs one game, and then build the service with
 * Robolectric. GameServiceTestSupport.inFront adds a resume event, and idling the main looper
 * advances the clock the service's checks run on. The controller field keeps the built service so
 * that the @After method can destroy it and reset the shared preferences even after a failed
 * assertion.
 */
package mobi.evnetor.gamingvpn.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ListServerFixture;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.connecting.ConnectingActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.wizard.NewSetupWizardActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVpnService;

import app.boost.GameState;
import prefs.AppPreferences;
import stub.serverlist.ServerListServer;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class GameDetectionTest extends AppTestBase {
    /**
     * Stays null in a test that fails before building the service, so the teardown must check it.
     */
    private ServiceController<GamingService> controller;

    @After
    public void destroyService() throws Exception {
        // The service is destroyed first, and then restore turns auto boost and the privacy note
        // back off, because AppPreferences outlives the test.
        if (controller != null) controller.destroy();
        GameServiceTestSupport.restore((App) RuntimeEnvironment.getApplication());
    }

    /** A game brought to the front is detected from the usage events, checked again 1.5 s later and, with the VPN off, opens the connecting screen for it. */
    @Test
    public void gameInFrontOpensConnectingScreenAfterRecheck() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        // Only create() is called and no start command is sent, yet detection still runs, so the
        // service begins watching in its creation.
        controller = Robolectric.buildService(GamingService.class).create();

        GameServiceTestSupport.inFront(app, GameServiceTestSupport.GAME);
        // At 1000 ms of looper time the game has been seen but not rechecked, so nothing may have
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(app).getNextStartedActivity());

        // Another 1500 ms brings the total to 2500 ms, which is past the recheck, so the
        // connecting screen is now expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ConnectingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(GameServiceTestSupport.GAME, started.getStringExtra("packageName"));
        assertEquals("calledFromService", started.getStringExtra("extraCaller"));
        // The service records the detection in its own state as well as opening the screen.
        assertEquals(GameState.GAME_DETECTED, controller.get().getGameState());
    }

    /** With the VPN already on, the connecting screen opened for a detected game goes on to the game and finishes. */
    @Test
    public void connectedVpnGoesOnToTheGame() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        // The connected status is delivered before the service and the screen exist, so the screen
        // finds the VPN already up.
        GameServiceTestSupport.vpnConnected(app);
        controller = Robolectric.buildService(GamingService.class).create();
        GameServiceTestSupport.inFront(app, GameServiceTestSupport.GAME);
        // 2500 ms is the same detection-plus-recheck total as in the first test, so the connecting
        // screen's intent is queued by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

        // The screen is built from the exact intent the service started, so it gets the
        // packageName and caller extras.
        ConnectingActivity screen = Robolectric.buildActivity(ConnectingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The activity launched after the screen is in the game's own package, the one prepare
        // installed.
        assertEquals(GameServiceTestSupport.GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(screen.isFinishing());
    }

    /** Consent refused on the connecting screen: it closes, and the game back in front gets no session and no new
     * screen; once another app has been in front, the game is detected again. */
    @Test
    public void cancelledConsentLeavesTheGameWithoutSession() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        GameServiceTestSupport.prepare(app);
        // A local server list with one server, which the connecting screen can use to start a
        // session.
        ServerListServer list = ListServerFixture.start(ListServerFixture.server("Germany", "127.0.0.2", true, ""));
        ServiceController<OpenVPNService> vpn = ListServerFixture.vpnService(app);
        // A non-null prepare result means VpnService.prepare reports that consent is still needed,
        // so the screen asks for it.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        try {
            controller = Robolectric.buildService(GamingService.class).create();
            GameServiceTestSupport.inFront(app, GameServiceTestSupport.GAME);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            ConnectingActivity screen = Robolectric.buildActivity(ConnectingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // Our own app comes to the front while the consent prompt is up, so the later game
            // event is a fresh change of foreground app.
            GameServiceTestSupport.inFront(app, app.getPackageName());
            // The screen's first VPN consent request is answered with RESULT_CANCELED, which is
            // the user's refusal.
            shadowOf(screen).receiveResult(ListServerFixture.vpnPrompt(screen, 1).intent, Activity.RESULT_CANCELED, null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            // After the refusal the screen finishes, and the loop below empties the
            // started-activity queue so that the later assertNull sees only new starts.
            assertTrue(screen.isFinishing());
            while (shadowOf(app).getNextStartedActivity() != null) ;

            GameServiceTestSupport.inFront(app, GameServiceTestSupport.GAME);
            // 3000 ms is longer than the 2500 ms a detection takes, so a new screen would have
            // appeared by now if the game had been detected again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            assertEquals(GameState.GAME_FINISHED, controller.get().getGameState());
            assertFalse(GamingService.isOverlayActive());
            assertNull(shadowOf(app).getNextStartedActivity());

            // Another app in front for 1500 ms, followed by the game, makes the game count as
            // newly opened.
            GameServiceTestSupport.inFront(app, "com.example.notes");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            GameServiceTestSupport.inFront(app, GameServiceTestSupport.GAME);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // With the game detected again after the other app, the connecting screen opens as in
            // the first test.
            assertEquals(ConnectingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // This runs in finally, so the VPN service and the list server stop even when an
            // assertion fails.
            ListServerFixture.stopVpn(vpn);
            ListServerFixture.stop(list);
        }
    }

    /** First run with overlay and usage access allowed: Get started skips the tutorial with auto boost on, and the main
     * screen starts the game service, which stays in the foreground; both foreground services declare their type. */
    @Test
    public void grantedFirstRunStartsGameServiceFromMain() throws Exception {
        // This test does not call prepare, but it assigns controller later, so the teardown still
        // destroys that service.
        App app = (App) RuntimeEnvironment.getApplication();
        // a new install: setup not done, auto boost off (both are kept in process-wide singletons)
        PrefsStore.getInstance(app).setSetupCompleted(false);
        AppPreferences.getInstance(app).setAutoVpnEnabled(false);
        ShadowSettings.setCanDrawOverlays(true);
        NewSetupWizardActivity wizard = Robolectric.buildActivity(NewSetupWizardActivity.class).setup().get();
        // The wizard's first page is given 2.5 s of looper time before its button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        wizard.findViewById(R.id.getStartedButton).performClick(); // the second consent page
        // Idling lets the page change finish before the same button is clicked a second time.
        shadowOf(Looper.getMainLooper()).idle();
        wizard.findViewById(R.id.getStartedButton).performClick();

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The start intent that MainActivity sent for GamingService is found among all started
        // services; get() fails the test if none was sent.
        Intent start = shadowOf(app).getAllStartedServices().stream().filter(i -> i.getComponent().getClassName().equals(GamingService.class.getName())).findFirst().get();
        // Flags 0 and start id 1 run the service as if the system had delivered that single start
        // request.
        controller = Robolectric.buildService(GamingService.class, start).create().startCommand(0, 1);
        // The service must still be in the foreground after its start command.
        assertFalse(shadowOf(controller.get()).isForegroundStopped());
        // A foreground service type of 0 would mean the manifest declares none for the service.
        assertNotEquals(0, app.getPackageManager().getServiceInfo(start.getComponent(), 0).getForegroundServiceType());
        assertNotEquals(0, app.getPackageManager().getServiceInfo(new ComponentName(app, OpenVPNService.class), 0).getForegroundServiceType());
        // The main screen is taken through its full teardown so that it does not linger into the
        // next test.
        main.pause().stop().destroy();
    }
}
