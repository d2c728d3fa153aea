/*
 * Robolectric tests drive MainActivity and OpenVPNService through connect and disconnect. Each
 * test serves a server list, creates the service controller with serviceReady and opens the main
 * screen. tapConnect and connect take it through the VPN permission prompt and run the started
 * service by hand. levels reads the connection-status broadcasts the application has seen so their
 * order can be checked. Between them the tests cover the connected state, a refused permission,
 * disconnect with the after-boost summary and its warning dialog, uptime across deep sleep, and
 * retry with failover to the next server. Screens, the service and the list server are torn down
 * in stopAll after each test.
 */
package mobi.evnetor.gamingvpn.ui.main;

import static mobi.evnetor.gamingvpn.ListServerFixture.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.serverselect.ServerFetcher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ListServerFixture;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.base.core.VpnProfile;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment;
import mobi.evnetor.gamingvpn.ui.main.afterboost.VpnWarningDialog;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;
import stub.serverlist.ServerListServer;
import unnamed.ConnectionListener;

@RunWith(RobolectricTestRunner.class)
public class ConnectVpnTest extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Kept to be destroyed after the test, so its timed work (the main screen's list prefetch) ends with it. */
    private <T extends android.app.Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    private final App app = (App) RuntimeEnvironment.getApplication();
    private ServerListServer listServer;
    private ServiceController<OpenVPNService> vpn;

    @After
    public void stopAll() throws Exception {
        // Destroying each opened screen ends its timed work, such as the list prefetch.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        if (vpn != null) ListServerFixture.stopVpn(vpn);
        ListServerFixture.stop(listServer);
    }

    /**
     * Must run before connect, which starts commands on this controller.
     */
    private void serviceReady() {
        vpn = ListServerFixture.vpnService(app);
    }

    /** Tap connect: the permission prompt is answered with resultCode; on OK the started service runs. */
    private ShadowActivity.IntentForResult tapConnect(MainActivity main) throws Exception {
        // A non-null prepare result makes the tap ask for the permission prompt instead of
        // connecting at once.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        while (shadowOf(app).getNextStartedService() != null) ; // the binds so far
        // The queue of started services is already emptied at this point, so the next start taken
        // is the one this connect makes.
        main.findViewById(R.id.connect_button).performClick();
        ShadowActivity.IntentForResult prompt = ListServerFixture.vpnPrompt(main, 1);
        // The prompt must be the VPN prepare intent and not some other activity started for a
        // result.
        assertEquals("android.net.vpn.PREPARE", prompt.intent.getAction());
        return prompt;
    }

    /** Connects main to the list's best server: prompt granted, the started service run. */
    private Intent connect(MainActivity main) throws Exception {
        ShadowActivity.IntentForResult prompt = tapConnect(main);
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        // With no prepare intent the permission counts as held, so later starts such as failover
        // attempts do not prompt again.
        ShadowVpnService.setPrepareResult(null); // granted from now on
        Intent start = shadowOf(app).getNextStartedService();
        // Only running the start command on the controller moves the service to connected.
        vpn.withIntent(start).startCommand(0, 1);
        ListServerFixture.waitFor(() -> main.disconnectButton.getVisibility() == View.VISIBLE);
        return start;
    }

    /** The levels OpenVPNService broadcast so far, in order. */
    private List<ConnectionListener> levels() {
        // Keeps only connection-status broadcasts and maps each one's int extra to its level; a
        // broadcast with no extra passes -1.
        List<ConnectionListener> levels = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION".equals(i.getAction())) {
                levels.add(ConnectionListener.getStatusFromValue(i.getIntExtra("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_EXTRA", -1)));
            }
        }
        return levels;
    }

    /** Connect: permission prompt granted → OpenVPNService started with the chosen server's profile → START,
     * SERVICE_STARTED, CONNECTED reach the main screen, which shows the connected state and the server. */
    @Test
    public void connectShowsConnectedStateWithServer() throws Exception {
        listServer = ListServerFixture.start(server("Germany", "127.0.0.2", true, ""));
        serviceReady();
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        // The connect helper returns the start intent, so its extras can be checked below.
        Intent start = connect(main);
        assertEquals("Germany", start.getStringExtra("mobi.evnetor.gamingvpn.LOCATION_EXTRA"));
        VpnProfile profile = (VpnProfile) start.getSerializableExtra("mobi.evnetor.gamingvpn.PROFILE_EXTRA");
        // The profile's first connection points at the server's address, not at its location name.
        assertEquals("127.0.0.2", profile.connections.get(0).serverName);

        assertEquals(Arrays.asList(ConnectionListener.LEVEL_START, ConnectionListener.LEVEL_SERVICE_STARTED, ConnectionListener.LEVEL_CONNECTED), levels());
        assertTrue(app.vpnManager.isConnected());
        assertEquals(View.GONE, main.connectButton.getVisibility());
        // The status text is the connected string followed by the location in brackets, here "
        // (Germany)".
        assertEquals(main.getString(R.string.vpn_connected) + " (Germany)", main.connectionStatusTextView.getText().toString());
        assertFalse(shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }

    /** A refused VPN permission: no service start, the warning and the disconnected state. */
    @Test
    public void refusedPermissionShowsCancelledPath() throws Exception {
        listServer = ListServerFixture.start(server("Germany", "127.0.0.2", true, ""));
        serviceReady();
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        ShadowActivity.IntentForResult prompt = tapConnect(main);
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        // Lets the toast and the UI updates posted for the refusal run.
        ShadowLooper.idleMainLooper();

        assertEquals(main.getString(R.string.nought_alwayson_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
        assertEquals(main.getString(R.string.vpn_disconnected), main.connectionStatusTextView.getText().toString());
        // The service never started, so nothing was broadcast.
        assertTrue(levels().isEmpty());
    }

    /** Disconnect: the tunnel stops, DISCONNECTED then SERVICE_STOPPED, the disconnected state and the after-boost
     * summary with the time connected (a few seconds here). */
    @Test
    public void disconnectStopsAndOpensAfterBoost() throws Exception {
        listServer = ListServerFixture.start(server("Netherlands", "127.0.0.3", true, ""));
        serviceReady();
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        connect(main);
        // Advancing the main looper three seconds makes the time connected at least 3 seconds,
        // which the summary text is later checked against.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        main.findViewById(R.id.disconnect_button).performClick();
        ListServerFixture.waitFor(() -> main.connectButton.getVisibility() == View.VISIBLE);

        // the service reports SERVICE_STOPPED as it stops the process, which then reports DISCONNECTED
        List<ConnectionListener> levels = levels();
        // Only the last two levels are checked, and as a set, so either order of the two passes.
        assertEquals(new HashSet<>(Arrays.asList(ConnectionListener.LEVEL_DISCONNECTED, ConnectionListener.LEVEL_SERVICE_STOPPED)),
                new HashSet<>(levels.subList(levels.size() - 2, levels.size())));
        // A stopped service holds no VPN process.
        assertNull(vpn.get().vpnProcess);
        assertFalse(app.vpnManager.isConnected());
        assertEquals(main.getString(R.string.vpn_disconnected), main.connectionStatusTextView.getText().toString());
        // The summary fragment is tagged with its class's full name.
        Fragment summary = main.getSupportFragmentManager().findFragmentByTag("mobi.evnetor.gamingvpn.ui.main.afterboost.AfterBoostFragment");
        assertTrue(summary instanceof AfterBoostFragment);
        // The summary's arguments name the server that was disconnected.
        assertEquals("Netherlands", summary.getArguments().getString("remoteServer"));

        // the summary's warning button (after a disconnect) opens the VPN warning dialog
        View warning = summary.getView().findViewById(R.id.warningButton);
        // The warning button sits in a row of the summary's RecyclerView and only exists once rows
        // are laid out. Each of up to 20 passes measures the list at 1080 wide and at most 20000
        // tall. It then lays the list out, looks for the button and idles the looper so pending
        // adapter updates apply.
        for (int i = 0; warning == null && i < 20; i++) {
            RecyclerView list = summary.getView().findViewById(R.id.recyclerView);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, list.getMeasuredHeight());
            warning = list.findViewById(R.id.warningButton);
            ShadowLooper.idleMainLooper();
        }
        String time = ((TextView) summary.getView().findViewById(R.id.locationTextView)).getText().toString();
        // A single digit from 3 to 9 is accepted, for example "Connected to Netherlands for 3
        // seconds", since the looper was advanced 3 seconds.
        assertTrue(time, time.matches("Connected to Netherlands for [3-9] seconds"));
        warning.performClick();
        ShadowLooper.idleMainLooper();
        // The warning dialog is added to the summary's child fragment manager under its class
        // name.
        assertTrue(summary.getChildFragmentManager().findFragmentByTag(VpnWarningDialog.class.getName()) instanceof VpnWarningDialog);
    }

    /** The time connected counts the time the device slept deeply, as a connection's wall time does. */
    @Test
    public void deepSleepCountsInConnectionTime() throws Exception {
        listServer = ListServerFixture.start(server("Netherlands", "127.0.0.3", true, ""));
        serviceReady();
        connect(open(Robolectric.buildActivity(MainActivity.class).setup()));
        // Five minutes of deep sleep is 300000 ms, the least the uptime may report if sleep is
        // counted.
        ShadowSystemClock.simulateDeepSleep(Duration.ofMinutes(5));
        assertTrue(app.vpnManager.getConnectionUptime() >= 300_000);
    }

    /** Retry and failover: with best location, a server nothing answers on is tried three times (as MainActivity
     * counts attempts), then excluded and the next server of the list is connected. */
    @Test
    public void failingServerIsRetriedThenNextServerConnected() throws Exception {
        // The first entry's extra JSON field marks it offline, so it is the server that fails;
        // Germany is the one that answers.
        listServer = ListServerFixture.start(server("Poland", "127.0.0.6", true, ",\"offline\":true"), server("Germany", "127.0.0.2", true, ""));
        serviceReady();
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        List<RemoteServer> best = new ArrayList<>();
        // Fetches the best-location list and waits until both servers are in it.
        ServerFetcher.getInstance(app).fetchBestLocation(best::addAll);
        ListServerFixture.waitFor(() -> best.size() == 2);
        // The comparator puts Poland first, whatever order the pings gave.
        best.sort((a, b) -> a.getServerName().equals("Poland") ? -1 : 1); // the failing one first, whatever the pings
        // The main screen connects in this order, so Poland is tried first.
        main.remoteServers = best;

        ShadowActivity.IntentForResult prompt = tapConnect(main);
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        ShadowVpnService.setPrepareResult(null);
        List<String> attempts = new ArrayList<>();
        // Runs at most six start intents and stops once connected; six is more than the four
        // expected, so an extra attempt would show up in attempts.
        for (int n = 1; n <= 6 && main.disconnectButton.getVisibility() != View.VISIBLE; n++) {
            // peekNextStartedService leaves the intent queued, so the next line still gets it.
            ListServerFixture.waitFor(() -> shadowOf(app).peekNextStartedService() != null || main.disconnectButton.getVisibility() == View.VISIBLE);
            Intent start = shadowOf(app).getNextStartedService();
            // With no further start there is nothing left to run, so the loop ends.
            if (start == null) break;
            attempts.add(start.getStringExtra("mobi.evnetor.gamingvpn.LOCATION_EXTRA"));
            // Each attempt gets its own start id n.
            vpn.withIntent(start).startCommand(0, n);
            ListServerFixture.waitFor(() -> shadowOf(app).peekNextStartedService() != null || main.disconnectButton.getVisibility() == View.VISIBLE);
        }

        // Three tries on Poland, then failover to Germany.
        assertEquals(Arrays.asList("Poland", "Poland", "Poland", "Germany"), attempts);
        // Position 0, where Poland was placed in best, is in the excluded set.
        assertTrue(main.excludedServers.contains(0));
        assertEquals(main.getString(R.string.vpn_connected) + " (Germany)", main.connectionStatusTextView.getText().toString());
    }
}
