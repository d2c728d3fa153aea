/*
 * Runs AppLoader against Robolectric's package manager and a local CategoryServer that maps
 * package names to categories, then reads the stored rows through AppsDao. The server's URL goes
 * into default shared preferences and consent is set before any scan. The tables are cleared so
 * rows from other tests do not count. A second scan after an uninstall checks that stored rows
 * follow the installed set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import java.util.HashMap;
import java.util.Map;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import prefs.AppPreferences;
import stub.category.CategoryServer;

@RunWith(RobolectricTestRunner.class)
public class AppLoaderTest extends AppTestBase {
    /**
     * Kept in a field so stopServer can shut it down even when an assertion fails partway.
     */
    private CategoryServer server;

    @After
    public void stopServer() {
        // Null when the test stopped before the server was started.
        if (server != null) server.stop();
    }

    private static void scan(App app) throws Exception {
        // get() waits for the loader's background work; the idle then runs whatever it posted to
        // the main thread before the database is read.
        new AppLoader(app).execute().get();
        ShadowLooper.idleMainLooper();
    }

    private static int games(AppsDao dao) {
        int games = 0;
        for (AppEntry entry : dao.getAll()) {
            // isGame is a Boolean that may be null; Boolean.TRUE.equals treats null as not a game.
            if (Boolean.TRUE.equals(entry.isGame)) games++;
        }
        return games;
    }

    /** A scan stores the launchable apps with their icons and the stand-in's games; a later scan drops an uninstalled one. */
    @Test
    public void scanStoresAppsAndGamesAndDropsUninstalled() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Map<String, String> categories = new HashMap<>();
        categories.put("com.example.racer", "GAME");
        categories.put("com.example.puzzle", "GAME");
        categories.put("com.example.notes", "PRODUCTIVITY");
        server = CategoryServer.start(categories, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("category_service_url", server.getBaseUrl()).commit();
        AppPreferences.getInstance(app).setPrivacyPolicyAgreed(true);
        AppsDao dao = AppDatabase.getInstance(app).getDao();
        AppDatabase.getInstance(app).clearAllTables();

        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        install("com.example.racer", "Racer");
        install("com.example.puzzle", "Puzzle");
        install("com.example.notes", "Notes");
        // Only the three apps: the app under test is launchable too.
        packages.removePackage(app.getPackageName());
        scan(app);

        // Three rows, two of them games: racer and puzzle map to GAME and notes to PRODUCTIVITY.
        assertEquals(3, dao.getAll().size());
        assertEquals(2, games(dao));
        assertEquals("Racer", dao.getAppEntry("com.example.racer").appName);
        assertNotNull(AppLoader.loadIcon(app, "com.example.puzzle"));

        packages.deletePackage("com.example.notes");
        scan(app);

        assertEquals(2, dao.getAll().size());
        assertEquals(0, dao.countByPackageName("com.example.notes"));
        // Notes was the non-game, so removing it drops a row but leaves the game count at two.
        assertEquals(2, games(dao));
    }
}
