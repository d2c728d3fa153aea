package mobi.evnetor.gamingvpn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import api.ApiClient;
import app.serverselect.ServerFetcher;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.ui.App;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowLooper;
import stub.serverlist.ServerListServer;
import unnamed.LoadingState;
import unnamed.SharedPrefsProvider;
import unnamed.VpnConnectionManager;

/** Starts the stand-in list server on a free port with the given entries and points the app's list setting at it. */
public final class ListServerFixture {
    private ListServerFixture() {
    }

    /** An entry of list-v3.json: a server on ip whose conf names that address; extra is added as is (e.g. "offline":true). */
    public static String server(String country, String ip, boolean free, String extra) {
        return "{\"country\":\"" + country + "\",\"ip\":\"" + ip + "\",\"is_free\":" + free + ",\"flag_url\":\"\",\"server\":\""
                + ip + "\",\"conf\":\"client\\ndev tun\\nproto tcp\\nremote " + ip + " 1194\\nverb 3\"" + extra + "}";
    }

    public static ServerListServer start(String... entries) throws Exception {
        File data = File.createTempFile("list-v3", ".json");
        data.deleteOnExit();
        Files.write(data.toPath(), ("[" + String.join(",", entries) + "]").getBytes(StandardCharsets.UTF_8));
        ServerListServer server = ServerListServer.start(data.getPath(), 0);
        resetList();
        ApiClient.baseUrl = server.getBaseUrl();
        return server;
    }

    /** Stops the list server and leaves the app's list as a fresh start has it (nothing loaded, the setting's address). */
    public static void stop(ServerListServer server) throws InterruptedException {
        server.stop();
        ApiClient.baseUrl = null;
        resetList();
    }

    /** Lets a fetch or ping run still going (e.g. a screen's prefetch) end, then empties the process-wide list. */
    private static void resetList() throws InterruptedException {
        ServerFetcher fetcher = ServerFetcher.getInstance(RuntimeEnvironment.getApplication());
        // a screen of a former test may answer a failed fetch by fetching again: wait until nothing starts any more
        for (int i = 0; i < 20; i++) {
            waitFor(() -> !fetcher.isFetching() && !fetcher.isPinging());
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            if (!fetcher.isFetching() && !fetcher.isPinging()) break;
        }
        // a fetch waiting for a network goes on once reset: let it end (its poll is 1 s) against no list server
        boolean waiting = fetcher.getLoadingStateLiveData().getValue() == LoadingState.WAITING_FOR_CONNECTION;
        fetcher.reset();
        if (waiting) {
            Thread.sleep(1500);
            ShadowLooper.idleMainLooper();
            fetcher.reset();
        }
    }

    /** The VPN service the app binds to (through VpnConnectionManager's own bind) and starts; the permission is held. */
    public static ServiceController<OpenVPNService> vpnService(App app) {
        ServiceController<OpenVPNService> vpn = Robolectric.buildService(OpenVPNService.class).create();
        Intent bind = VpnConnectionManager.Companion.getVpnIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), vpn.get().onBind(bind));
        app.vpnManager.resetState();
        app.vpnManager.bindVpnService();
        while (shadowOf(app).getNextStartedService() != null) ; // the binds so far
        ShadowVpnService.setPrepareResult(null);
        // rated already: a connect goes straight on, without the rate dialog of a second connect
        SharedPrefsProvider.getInstance(app).prefs.edit().putBoolean("is_rated", true).commit();
        return vpn;
    }

    /** Stops the tunnel through the service's own binder and waits for its process to end, so nothing of it reaches the next test. */
    public static void stopVpn(ServiceController<OpenVPNService> vpn) throws Exception {
        Thread process = vpn.get().processThread;
        vpn.get().binder.stopVPN(false);
        if (process != null) process.join(3000);
    }

    /** The VPN permission prompt of a connect (request 1232), if one came within the wait; other requests are passed over. */
    public static ShadowActivity.IntentForResult vpnPrompt(Activity main, int tries) throws InterruptedException {
        ShadowActivity.IntentForResult[] prompt = new ShadowActivity.IntentForResult[1];
        for (int i = 0; i < tries && prompt[0] == null; i++) {
            waitFor(() -> {
                for (ShadowActivity.IntentForResult next; prompt[0] == null && (next = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
                    if (next.requestCode == 1232) prompt[0] = next;
                }
                return prompt[0] != null;
            });
        }
        return prompt[0];
    }

    /** Runs the main looper (and lets the fetch and ping threads work) until done holds, for at most 20 s. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
