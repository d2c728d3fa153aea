package mobi.evnetor.gamingvpn.ui.server;

import static mobi.evnetor.gamingvpn.ListServerFixture.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import app.serverselect.ServerFetcher;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ListServerFixture;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.model.main.RemoteServer;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.subscription.SubscriptionActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import stub.serverlist.ServerListServer;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Kept to be destroyed after the test, so its timed work (the main screen's list prefetch) ends with it. */
    private <T extends android.app.Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    private ServerListServer listServer;

    @After
    public void stopListServer() throws Exception {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        ListServerFixture.stop(listServer);
    }

    /** Main screen → server list: the stand-in's servers sorted by measured ping, the malformed one left out;
     * a premium server opens the offer for an unpaid user; a free one is chosen and shown on the main screen. */
    @Test
    public void listsServersByPingAndChoosesOne() throws Exception {
        listServer = ListServerFixture.start(server("Germany", "127.0.0.2", true, ""), server("Netherlands", "127.0.0.3", true, ""),
                server("Japan", "127.0.0.5", false, ""), server("Poland", "127.0.0.6", true, ""),
                "{\"country\":\"Broken\",\"ip\":\"127.0.0.7\",\"is_free\":true,\"flag_url\":\"\",\"server\":\"xx\",\"conf\":\"bm90IGEgY29uZg==\",\"raw\":true}");
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        main.findViewById(R.id.select_button).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        ServerListActivity list = Robolectric.buildActivity(ServerListActivity.class, open).setup().get();
        // a ping run still going measures the servers in place before it republishes them
        ListServerFixture.waitFor(() -> list.servers.size() > 1 && !ServerFetcher.getInstance(list.getApplication()).isPinging());

        // measured pings ascending; a paid server left unmeasured (-1, by the main screen's best-location run) last
        List<String> names = new ArrayList<>();
        float ping = 0;
        for (RemoteServer s : (List<RemoteServer>) list.servers.subList(1, list.servers.size())) {
            names.add(s.getServerName());
            assertTrue(s.getServerName() + " " + s.getPingValue(), s.getPingValue() >= ping || s.getPingValue() == -1f && !s.isFree());
            ping = s.getPingValue() < 0 ? Float.MAX_VALUE : s.getPingValue();
        }
        assertTrue(((RemoteServer) list.servers.get(0)).isBestLocation());
        assertEquals(4, names.size());
        assertFalse(names.contains("Broken"));

        list.recyclerView.measure(0, 0);
        list.recyclerView.layout(0, 0, 1080, 2400);
        list.recyclerView.findViewHolderForAdapterPosition(1 + names.indexOf("Japan")).itemView.performClick();
        assertEquals(SubscriptionActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertFalse(list.isFinishing());

        list.recyclerView.findViewHolderForAdapterPosition(1 + names.indexOf("Netherlands")).itemView.performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        assertEquals("Netherlands", main.serverNameTextView.getText().toString());
    }

    /** The list server stopped: a best-location connect finds no server and ends on the code's failure path. */
    @Test
    public void stoppedListServerFailsTheConnect() throws Exception {
        listServer = ListServerFixture.start(server("Germany", "127.0.0.2", true, ""));
        listServer.stop();
        ListServerFixture.vpnService((App) RuntimeEnvironment.getApplication());
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        main.findViewById(R.id.connect_button).performClick();
        ListServerFixture.waitFor(() -> main.connectionFailed);

        assertTrue(main.remoteServers.isEmpty());
        assertEquals(main.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, main.connectButton.getVisibility());
        assertEquals(main.getString(R.string.vpn_disconnected), main.connectionStatusTextView.getText().toString());
    }
}
