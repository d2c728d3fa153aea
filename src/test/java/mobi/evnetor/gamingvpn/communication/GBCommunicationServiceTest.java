/*
 * Checks the companion-app binder query on GBCommunicationService: a game in the app's database is
 * reported as boosted, while a scanned non-game and an unknown package are not. The companion is
 * recognised by the package that the package manager gives for the binder's calling uid, and any
 * other caller gets a SecurityException.
 */
package mobi.evnetor.gamingvpn.communication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.robolectric.android.controller.ServiceController;
import prefs.AppPreferences;
import java.util.Arrays;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.data.local.db.AppDatabase;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSettings;
import unnamed.AppEntry;

@RunWith(RobolectricTestRunner.class)
public class GBCommunicationServiceTest extends AppTestBase {
    /** The companion app asks over the binder whether a package is boosted: only a game of the games database (not a
     * scanned non-game, not an unknown package); another app is refused. */
    @Test
    public void boostedAnswerOnlyForCompanion() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Overlay permission, auto VPN and the privacy note are set before the gaming service is
        // created, so it starts up the way a set-up app does.
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.getInstance(app).setAutoVpnEnabled(true);
        AppPreferences.getInstance(app).setPrivacyNoteAgreed(true);
        ServiceController<mobi.evnetor.gamingvpn.data.service.GamingService> gaming = Robolectric.buildService(mobi.evnetor.gamingvpn.data.service.GamingService.class).create();
        // Of the two rows, the first is the game and the second is the scanned non-game, so each
        // assertion below needs one of them.
        AppDatabase.getInstance(app).getDao().insertAll(Arrays.asList(
                new AppEntry(true, false, true, "com.game.boosted", "Boosted"),
                new AppEntry(false, true, true, "com.example.notes", "Notes")));

        GBCommunicationService service = Robolectric.setupService(GBCommunicationService.class);
        // The proxy is built over the binder that onBind returns, so calls go through the stub's
        // uid check.
        BoostService remote = BoostService.BoostServiceStub.asInterface(service.onBind(new Intent()));
        // Uid 10777 resolves to the companion's package and 10888 resolves to an unrelated one.
        shadowOf(app.getPackageManager()).setPackagesForUid(10777, "com.example.gamebooster3");
        shadowOf(app.getPackageManager()).setPackagesForUid(10888, "com.unknown.app");
        try {
            ShadowBinder.setCallingUid(10777);
            assertTrue(remote.isPackageBoosted("com.game.boosted"));
            assertFalse(remote.isPackageBoosted("com.example.notes"));
            // A package that is not in the database answers false, not an error.
            assertFalse(remote.isPackageBoosted("com.example.unknown"));
            ShadowBinder.setCallingUid(10888);
            // The same query from a foreign uid is refused, even for the boosted game.
            assertThrows(SecurityException.class, () -> remote.isPackageBoosted("com.game.boosted"));
        } finally {
            // The calling uid and the created service are process-wide, so they are cleared even
            // when an assertion fails.
            ShadowBinder.reset();
            gaming.destroy();
        }
    }
}
