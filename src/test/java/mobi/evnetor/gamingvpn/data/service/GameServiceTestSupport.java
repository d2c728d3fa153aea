package mobi.evnetor.gamingvpn.data.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Collections;

import app.boost.GameDetector;
import mobi.evnetor.gamingvpn.AppTestBase;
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
        // The detector and the foreground tracker are process-wide singletons (bound to the first service, holding the
        // last app in front); each test has a new app.
        for (Class<?> singleton : new Class<?>[] {GameDetector.class, ForegroundAppTracker.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        AppDatabase.instance = null;
        ShadowSettings.setCanDrawOverlays(true);
        // AppPreferences is a process singleton: its own setters write into the preferences it reads.
        AppPreferences.getInstance(app).setAutoVpnEnabled(true);
        AppPreferences.getInstance(app).setPrivacyNoteAgreed(true);
        AppTestBase.install(GAME, null);
        AppDatabase.getInstance(app).getDao().insertAll(Collections.singletonList(new AppEntry(true, false, true, GAME, "Racing")));
    }

    /** AppPreferences lives across tests: auto boost off and the privacy note not agreed again. */
    static void restore(App app) {
        AppPreferences.getInstance(app).setAutoVpnEnabled(false);
        AppPreferences.getInstance(app).setPrivacyNoteAgreed(false);
    }

    /** The app in front changes: its activity resumed just now, as the usage events tell it (a query's end is exclusive). */
    static void inFront(App app, String packageName) {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent(packageName, System.currentTimeMillis() - 100, UsageEvents.Event.ACTIVITY_RESUMED);
    }

    /** The VPN status broadcast, saying connected, as the screens' connection manager (App.vpnManager) hears it. */
    static void vpnConnected(App app) {
        app.vpnManager.onReceive(app, new Intent("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_ACTION")
                .putExtra("mobi.evnetor.gamingvpn.CONNECTION_STATUS_CHANGE_EXTRA", ConnectionListener.LEVEL_CONNECTED.ordinal()));
    }
}
