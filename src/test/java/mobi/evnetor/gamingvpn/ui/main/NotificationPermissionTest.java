/*
 * Checks that the main screen asks for the notification permission when it starts and stores the
 * user's answer. A refusal means the next start asks again; a grant means no further requests.
 * Before each test the preference store's singleton is cleared and rebuilt on this run's
 * application, with the stored answer removed and the privacy note already agreed. The answer
 * helper checks that only the notification permission was requested, then feeds the chosen result
 * back through the screen's permission callback. Every main screen that is opened is kept in a
 * list and torn down afterwards.
 */
package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import unnamed.SharedPrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class NotificationPermissionTest extends AppTestBase {
    private static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    /**
     * Cast to the app's own class, because the permission grant and the preference store are both
     * looked up on this application.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * openMain adds every controller it builds, so closeScreens can take each one through pause,
     * stop and destroy once the test ends.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private SharedPreferences prefs;

    /** The main screen's flag store is a process singleton: let it read this test's preferences, nothing asked yet. */
    @Before
    public void notAskedYet() throws Exception {
        // Setting the static instance field to null makes getInstance below build a new store on
        // this application, not reuse one left by an earlier test.
        Field instance = SharedPrefsProvider.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        prefs = SharedPrefsProvider.getInstance(app).prefs;
        // Only the stored answer is removed, so the screen sees the permission as never asked.
        // commit writes at once, so the value is in place before any screen starts.
        prefs.edit().remove("notification_enable").putBoolean("privacy_note_agreed", true).commit();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
    }

    private MainActivity openMain() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(screen);
        // Runs the tasks the startup posted to the main looper, so a permission request made
        // during that work exists before answer looks for it.
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    /** The main screen asks for the notification permission and hands the user's answer to its callback. */
    private void answer(MainActivity main, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertNotNull("notification permission asked", request);
        assertArrayEquals(new String[] {POST_NOTIFICATIONS}, request.requestedPermissions);
        // The grant is also recorded on the shadow application, so code that checks the permission
        // after the callback sees it held. A refusal leaves it ungranted.
        if (granted) shadowOf(app).grantPermissions(POST_NOTIFICATIONS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
    }

    /** Refused: stored as not enabled, so the next start asks again. Granted: stored as enabled, and not asked again. */
    @Test
    public void refusedIsAskedAgainGrantedIsKept() {
        answer(openMain(), false);
        // The default of true makes this fail if nothing was written, so it proves that false was
        // stored.
        assertFalse(prefs.getBoolean("notification_enable", true));

        answer(openMain(), true);
        // The default of false makes this prove that true was stored, not just that the key is
        // present.
        assertTrue(prefs.getBoolean("notification_enable", false));

        // A third start with a stored grant must make no request at all, so the last requested
        // permission stays null.
        assertNull(shadowOf(openMain()).getLastRequestedPermission());
    }
}
