package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatDelegate;
import com.google.android.material.switchmaterial.SwitchMaterial;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import java.lang.reflect.Field;
import java.util.Collection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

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
