/*
 * One Robolectric test checks that the main screen's connect flow logs its analytics events to
 * FirebaseAnalytics. It first sets up consent in PrefsStore and waits for the first-open marker.
 * It then turns the third-party SDKs off and on and notes how many events were already logged, so
 * only the flow's own events are compared. The flow opens MainActivity, picks Netherlands in
 * ServerListActivity and hands the result back, then taps connect, grants the VPN prompt and runs
 * the started service. The test waits for the connected state, keeps the first occurrence of three
 * event names in order, and checks the location event's parameters.
 */
package mobi.evnetor.gamingvpn.ui.main;

import static mobi.evnetor.gamingvpn.ListServerFixture.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.syvano.analytics.Analytics;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ListServerFixture;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.server.ServerListActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;
import stub.serverlist.ServerListServer;
import unnamed.PrefsStore;
import unnamed.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class ConnectAnalyticsTest extends AppTestBase {
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Controllers of every screen opened through open, torn down in stopAll.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private ServerListServer listServer;
    private ServiceController<OpenVPNService> vpn;

    @After
    public void stopAll() throws Exception {
        // Each screen goes through pause, stop and destroy, so its pending work ends with the
        // test.
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        // vpn is still null if the test failed before creating the service controller.
        if (vpn != null) ListServerFixture.stopVpn(vpn);
        ListServerFixture.stop(listServer);
    }

    /**
     * Returns the activity and keeps its controller so stopAll can destroy it.
     */
    private <T extends Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    /** With consent given, the main screen's flow (view, server chosen from the list, connect with its permission
     * prompt) sends its events under the GAVPN prefix, in order and with their parameters, to Firebase. */
    @Test
    public void connectFlowEventsReachTheStandIn() throws Exception {
        // Analytics and PrefsStore live in the process: the user passed the consent screens with the
        // third-party setting on, and this start's task has run (it marks first_open sent at its end).
        PrefsStore prefs = PrefsStore.getInstance(app);
        prefs.setSetupCompleted(true);
        PrefsUtil.putBoolean(prefs.preferences, "third_party_improved", true);
        // The start's task marks first_open sent at its end, so waiting for this preference means
        // that task has finished.
        ListServerFixture.waitFor(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mobi.evnetor.gamingvpn.app_first_opened", false));
        // The settings' third-party switch turned off and on again (a former test may have left the SDKs off):
        // the SDKs come on and what waited in the queue is sent. Off the main thread both run in turn, as the code runs them.
        Thread toggle = new Thread(() -> {
            Analytics.setThirdPartySdksActive(app, false);
            Analytics.setThirdPartySdksActive(app, true);
        });
        // join makes sure both calls have finished before isReady is checked.
        toggle.start();
        toggle.join();
        assertTrue(Analytics.isReady(app));
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
        // Events logged before this point are cut off by the subList below, so only the flow's
        // events are compared.
        int before = firebase.getLoggedEventsForTest().size();

        listServer = ListServerFixture.start(server("Germany", "127.0.0.2", true, ""), server("Netherlands", "127.0.0.3", true, ""));
        vpn = ListServerFixture.vpnService(app);
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());

        main.findViewById(R.id.select_button).performClick();
        // The select button starts ServerListActivity for a result. Its intent builds the list
        // screen and is later the request intent that receiveResult answers.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        ServerListActivity list = open(Robolectric.buildActivity(ServerListActivity.class, pick).setup());
        // The loop below skips position 0 and casts the rest to RemoteServer. Waiting for more
        // than two items means both served entries have loaded.
        ListServerFixture.waitFor(() -> list.servers.size() > 2);
        list.recyclerView.measure(0, 0);
        // The RecyclerView only has view holders for rows it has laid out, so it is measured and
        // laid out on a 1080 by 2400 pixel area before findViewHolderForAdapterPosition is used.
        list.recyclerView.layout(0, 0, 1080, 2400);
        for (int i = 1; i < list.servers.size(); i++) {
            if ("Netherlands".equals(((RemoteServer) list.servers.get(i)).getServerName())) {
                list.recyclerView.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        // The list's result intent carries the chosen server back to the main screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());

        // A non-null prepare result makes the app request the VPN permission prompt, which logs
        // the popup event.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        main.findViewById(R.id.connect_button).performClick();
        ShadowActivity.IntentForResult prompt = ListServerFixture.vpnPrompt(main, 1);
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        // Running the started service completes the connect, so the disconnect button can appear.
        vpn.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        ListServerFixture.waitFor(() -> main.disconnectButton.getVisibility() == View.VISIBLE);

        List<String> events = firebase.getLoggedEventsForTest();
        events = events.subList(before, events.size());
        // Keeps each of the three flow events once, at its first position, and ignores all others.
        // For example, Home_view, another event, Home_view, Location_choose and popup_view give
        // Home_view, Location_choose, popup_view.
        List<String> flow = new ArrayList<>();
        for (String event : events) {
            if (Arrays.asList("GAVPN_Home_view", "GAVPN_Home_Screen_Location_choose", "GAVPN_VPN_permission_popup_view").contains(event)
                    && !flow.contains(event)) {
                flow.add(event);
            }
        }
        // The full list of events is the failure message, so a wrong order shows what was actually
        // logged.
        assertEquals(String.valueOf(events), Arrays.asList("GAVPN_Home_view", "GAVPN_Home_Screen_Location_choose", "GAVPN_VPN_permission_popup_view"), flow);
        Bundle choice = firebase.getLastParamsForTest("GAVPN_Home_Screen_Location_choose");
        assertEquals("Netherlands", choice.getString("user_choice"));
        // user_choice must be the event's only parameter.
        assertEquals(1, choice.size());
    }
}
