package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;
import com.google.android.material.switchmaterial.SwitchMaterial;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import java.lang.reflect.Field;
import java.util.Collection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import unnamed.PrefsStore;
import unnamed.SharedPrefsProvider;

@RunWith(RobolectricTestRunner.class)
public class DarkModeTest extends AppTestBase {
    /** The drawer's dark-mode row turns night mode on; the recreated screen shows the switch on and stays in night mode. */
    @Test
    public void darkModeRowSwitchesAndKeepsNightMode() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().navigationView.getMenu().performIdentifierAction(R.id.dark_mode_menu_item, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        MainActivity recreated = controller.recreate().get();
        SwitchMaterial darkSwitch = (SwitchMaterial) recreated.navigationView.getMenu().findItem(R.id.dark_mode_menu_item).getActionView();
        assertTrue(darkSwitch.isChecked());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    /** The stored choice applies again when the app restarts, both on and off (not the system's mode). */
    @Test
    public void storedChoiceAppliesAtRestart() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        for (boolean dark : new boolean[] {true, false}) {
            resetWorkManager();
            freshStores();
            SharedPrefsProvider.getInstance(app).prefs.edit().putBoolean("dark_mode_enable", dark).commit();
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            app.onCreate();
            assertEquals(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
        }
    }

    /** The preference stores are process singletons: a start makes them anew, on this test's preferences. */
    private static void freshStores() throws Exception {
        for (Class<?> store : new Class<?>[] {SharedPrefsProvider.class, PrefsStore.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Activities that earlier tests in this JVM left open stay registered with AppCompat, and a
     * night-mode change would recreate them in this test's environment: they are dropped first.
     */
    @Before
    public void forgetEarlierActivities() throws Exception {
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
    }

    @After
    public void resetNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}
