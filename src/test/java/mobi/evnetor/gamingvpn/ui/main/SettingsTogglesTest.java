package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import androidx.appcompat.widget.SwitchCompat;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import prefs.AppPreferences;
import unnamed.AdMobHelper;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest extends AppTestBase {
    /** Both toggles start on, turn off on a tap, are read back off by their users (ad requests then ask for
     * non-personalized ads) and show off on a new settings screen. */
    @Test
    public void togglesKeepTheirValues() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // the stores that write and read the choice are process singletons: both use this test's preferences
        for (Class<?> store : new Class<?>[] {PrefsStore.class, AppPreferences.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(thirdParty(settings).isChecked());
        assertTrue(personalizedAds(settings).isChecked());

        settings.findViewById(R.id.third_party_switch).performClick();
        settings.findViewById(R.id.personalized_ads_switch).performClick();
        assertTrue(app.isThirdPartyDisabled());
        AdMobHelper.loadingInterstitials.clear(); // a load a former test left running never answers here
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(ShadowLog.getLogsForTag("MobileAds").stream().anyMatch(l -> l.msg.contains("InterstitialAd load") && l.msg.contains("npa=1")));

        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(thirdParty(reopened).isChecked());
        assertFalse(personalizedAds(reopened).isChecked());
    }

    private static SwitchCompat thirdParty(SettingsActivity settings) {
        return (SwitchCompat) ((ViewGroup) settings.findViewById(R.id.third_party_switch)).getChildAt(0);
    }

    private static SwitchCompat personalizedAds(SettingsActivity settings) {
        ViewGroup row = settings.findViewById(R.id.personalized_ads_switch);
        return (SwitchCompat) ((ViewGroup) row.getChildAt(0)).getChildAt(0);
    }
}
