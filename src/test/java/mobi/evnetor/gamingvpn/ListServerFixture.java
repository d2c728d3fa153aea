package mobi.evnetor.gamingvpn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import api.ApiClient;
import app.serverselect.ServerFetcher;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.ui.App;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.shadows.ShadowLooper;
import stub.serverlist.ServerListServer;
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
        ApiClient.baseUrl = server.getBaseUrl();
        ServerFetcher.getInstance(RuntimeEnvironment.getApplication()).reset();
        return server;
    }

    /** The VPN service the app binds to (through VpnConnectionManager's own bind) and starts; the permission is held. */
    public static ServiceController<OpenVPNService> vpnService(App app) {
        ServiceController<OpenVPNService> vpn = Robolectric.buildService(OpenVPNService.class).create();
        Intent bind = VpnConnectionManager.Companion.getVpnIntent(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), vpn.get().onBind(bind));
        app.settings.resetState();
        app.settings.bindVpnService();
        while (shadowOf(app).getNextStartedService() != null) ; // the binds so far
        ShadowVpnService.setPrepareResult(null);
        // rated already: a connect goes straight on, without the rate dialog of a second connect
        SharedPrefsProvider.getInstance(app).prefs.edit().putBoolean("is_rated", true).commit();
        return vpn;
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
