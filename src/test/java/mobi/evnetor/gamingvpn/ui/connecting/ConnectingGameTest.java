/*
 * Robolectric tests drive ConnectingActivity through the flow that opens it for a game. Each test
 * installs the game package, serves a server list from ListServerFixture and opens the screen with
 * a packageName and an extraCaller. The test then waits for the service start that carries a VPN
 * profile and runs it on a controlled OpenVPNService. For the game's launch it waits for an
 * activity intent aimed at the game's package. The list server and VPN controller are kept in
 * fields so stopAll can tear both down after every test.
 */
package mobi.evnetor.gamingvpn.ui.connecting;

import static mobi.evnetor.gamingvpn.ListServerFixture.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.widget.TextView;
import app.debugpanel.DebugPanel;
import java.util.Arrays;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import unnamed.AppEntry;
import mobi.evnetor.gamingvpn.ListServerFixture;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import stub.serverlist.ServerListServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectingGameTest extends AppTestBase {
    /**
     * The package both installed by the tests and matched against launch intents in nextStarted.
     */
    private static final String GAME = "com.game.racer";
    private final App app = (App) RuntimeEnvironment.getApplication();
    private ServerListServer listServer;
    private ServiceController<OpenVPNService> vpn;

    @After
    public void stopAll() throws Exception {
        // launchGameFragmentLaunchesTheGame turns this flag on, so it is turned off again for the
        // next test.
        DebugPanel.setFlag(app, "remote_config", false);
        ListServerFixture.stopVpn(vpn);
        ListServerFixture.stop(listServer);
    }

    /**
     * Polls until a matching intent arrives and returns it. "service" matches a started service
     * carrying PROFILE_EXTRA; any other value matches an activity aimed at GAME, by its
     * component's package or, with no component, by the intent's package.
     */
    private Intent nextStarted(String type) throws Exception {
        // A one-slot array lets the lambda store the match, since a captured local must be
        // effectively final.
        Intent[] next = new Intent[1];
        ListServerFixture.waitFor(() -> {
            // Each getNext call removes the intent from Robolectric's queue, so intents that do
            // not match, such as earlier binds, are consumed and dropped while polling.
            Intent i = type.equals("service") ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStartedActivity();
            if (i != null && (type.equals("service") ? i.hasExtra("mobi.evnetor.gamingvpn.PROFILE_EXTRA") : GAME.equals(i.getComponent() != null ? i.getComponent().getPackageName() : i.getPackage()))) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** Opened for a game by the game service: picks the best server, connects, then launches the game; the connection
     * notification shows, the server is kept for the session's summary, and the screen has finished, so the game
     * coming to the front leaves the VPN up. */
    @Test
    public void connectsThenLaunchesTheGame() throws Exception {
        install(GAME, null);
        // With a single server in the list, the best-server choice can only be Germany.
        listServer = ListServerFixture.start(server("Germany", "127.0.0.2", true, ""));
        vpn = ListServerFixture.vpnService(app);
        // calledFromService is the caller value for the game-service path; the second test uses
        // calledFromActivity.
        Intent open = new Intent(app, ConnectingActivity.class).putExtra("packageName", GAME).putExtra("extraCaller", "calledFromService");
        ActivityController<ConnectingActivity> connecting = Robolectric.buildActivity(ConnectingActivity.class, open).setup();

        Intent start = nextStarted("service");
        assertEquals("Germany", start.getStringExtra("mobi.evnetor.gamingvpn.LOCATION_EXTRA"));
        // Running the start command is what makes the service handle the profile, and the game
        // launch only follows that.
        vpn.withIntent(start).startCommand(0, 1);
        Intent game = nextStarted("activity");

        assertNotNull(game);
        assertFalse(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // the best location's server, as the after-boost summary names it
        assertEquals("Germany", app.getSharedPreferences("vpn_data", 0).getString("bestLocationName", ""));
        // Pausing and stopping the screen stands for the game coming to the front; the VPN must
        // still report connected afterwards.
        connecting.pause().stop();
        assertTrue(app.vpnManager.isConnected());
    }

    /** Opened from the app with the permission-popup experiment on: after connecting, LaunchGameFragment shows the
     * game and the server; its launch button launches the game. */
    @Test
    public void launchGameFragmentLaunchesTheGame() throws Exception {
        install(GAME, null);
        // The game's entry in the database gives the connected screen an installed game with the
        // name Racer.
        AppDatabase.getInstance(app).getDao().insertAll(Arrays.asList(new AppEntry(true, false, true, GAME, "Racer")));
        DebugPanel.setFlag(app, "remote_config", true); // the experiment's test keys: the popup is on
        listServer = ListServerFixture.start(server("Netherlands", "127.0.0.3", true, ""));
        vpn = ListServerFixture.vpnService(app);
        Intent open = new Intent(app, ConnectingActivity.class).putExtra("packageName", GAME).putExtra("extraCaller", "calledFromActivity");
        ConnectingActivity connecting = Robolectric.buildActivity(ConnectingActivity.class, open).setup().get();
        vpn.withIntent(nextStarted("service")).startCommand(0, 1);
        // The launch button exists only once LaunchGameFragment is shown after connecting, so the
        // test waits for it.
        ListServerFixture.waitFor(() -> connecting.findViewById(R.id.launchGameButton) != null);

        assertEquals(connecting.getString(R.string.connected_to_x_server, "Netherlands"),
                ((TextView) connecting.findViewById(R.id.titleTextView)).getText().toString());
        connecting.findViewById(R.id.launchGameButton).performClick();
        assertNotNull(nextStarted("activity"));
    }
}
