package mobi.evnetor.gamingvpn.data.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.Collections;

import app.boost.GameDetector;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.ui.App;
import org.robolectric.shadows.ShadowSettings;
import prefs.AppPreferences;
import unnamed.AppEntry;
import unnamed.ConnectionListener;

/** Shared set-up of the game service tests: permissions, auto boost, one game, the VPN state. */
final class GameServiceTestSupport {
    static final String GAME = "com.example.racinggame";

    private GameServiceTestSupport() {
    }

    /** Overlay permission, auto boost on, privacy note agreed, GAME installed and marked a game. */
    static void prepare(App app) throws Exception {
        // The detector is a process-wide singleton bound to the first service; each test has a new app.
        Field detector = GameDetector.class.getDeclaredField("instance");
        detector.setAccessible(true);
        detector.set(null, null);
        AppDatabase.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        // AppPreferences is a process singleton: write into the preferences it reads.
        Field prefs = AppPreferences.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(AppPreferences.getInstance(app))).edit().putBoolean("auto_vpn_enable", true).commit();
        AppPreferences.getInstance(app).setPrivacyNoteAgreed(true);
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        AppDatabase.getInstance(app).getDao().insertAll(Collections.singletonList(new AppEntry(true, false, true, GAME, "Racing")));
    }

    /** AppPreferences lives across tests: auto boost off and the privacy note not agreed again. */
    static void restore(App app) throws Exception {
        Field prefs = AppPreferences.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(AppPreferences.getInstance(app))).edit().remove("auto_vpn_enable").commit();
        AppPreferences.getInstance(app).setPrivacyNoteAgreed(false);
    }

    /** The VPN status broadcast the connection manager listens to, saying connected. */
    static void vpnConnected(App app) {
        app.getSubscriptionManager().onReceive(app, new Intent("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION")
                .putExtra("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_EXTRA", ConnectionListener.LEVEL_CONNECTED.ordinal()));
    }
}
