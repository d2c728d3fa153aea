package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import androidx.appcompat.widget.SwitchCompat;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.AdConsentManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsTogglesTest extends AppTestBase {
    /** Both toggles start on, turn off on a tap, are read back off by their users and show off on a new settings screen. */
    @Test
    public void togglesKeepTheirValues() {
        App app = (App) RuntimeEnvironment.getApplication();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(thirdParty(settings).isChecked());
        assertTrue(personalizedAds(settings).isChecked());

        settings.findViewById(R.id.third_party_switch).performClick();
        settings.findViewById(R.id.personalized_ads_switch).performClick();
        assertTrue(app.isThirdPartyDisabled());
        assertFalse(AdConsentManager.getInstance().isPersonalizedAds(app));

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
