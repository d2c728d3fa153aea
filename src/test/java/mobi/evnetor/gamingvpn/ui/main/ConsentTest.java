package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import java.util.ArrayList;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import unnamed.ConsentUtils;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest extends AppTestBase {
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private final ConsentInformation consent = UserMessagingPlatform.getConsentInformation(RuntimeEnvironment.getApplication());

    @After
    public void closeAll() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        UserMessagingPlatform.setConsentRequiredForTest(false);
    }

    private <T extends android.app.Activity> T open(ActivityController<T> screen) {
        screens.add(screen);
        return screen.get();
    }

    private static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == Log.WARN && l.msg.contains(text));
    }

    /** The main screen's start asks for the consent information once; the update completes ("not required"),
     * the form step finds nothing to show, and a later main screen does not ask again. */
    @Test
    public void startConsentCheckCompletes() {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        assertTrue(main.consentRequested);
        ShadowLooper.idleMainLooper();

        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, consent.getConsentStatus());
        assertFalse(ConsentUtils.isConsentRequired(main));
        assertFalse(logged("Consent", "Consent info update failed"));
        assertFalse(logged("Consent", "Consent form"));

        MainActivity again = open(Robolectric.buildActivity(MainActivity.class).setup());
        assertFalse(again.consentRequested);
    }

    /** Where consent is required, the main screen's check shows the consent form; the user's answer ends it without
     * error and consent is obtained. */
    @Test
    public void requiredConsentFormEndsWithTheAnswer() {
        UserMessagingPlatform.setConsentRequiredForTest(true);
        open(Robolectric.buildActivity(MainActivity.class).setup());
        ShadowLooper.idleMainLooper();

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, consent.getConsentStatus());
        assertFalse(logged("Consent", "Consent form"));
    }

    /** Drawer → settings: where consent applies the ad-settings (privacy options) entry shows and its tap asks for the
     * privacy options form (the stand-in has none: the code logs it); where it does not, the entry is hidden. */
    @Test
    public void drawerSettingsShowPrivacyOptionsWhereRequired() {
        UserMessagingPlatform.setConsentRequiredForTest(true);
        SettingsActivity settings = settingsFromDrawer();
        assertEquals(ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED, consent.getPrivacyOptionsRequirementStatus());
        assertEquals(View.VISIBLE, settings.editAdSettingsLayout.getVisibility());
        settings.findViewById(R.id.editAdSettingsLayout).performClick();
        assertTrue(logged("SettingsActivity", "Privacy options form"));

        UserMessagingPlatform.setConsentRequiredForTest(false);
        settings = settingsFromDrawer();
        assertEquals(View.GONE, settings.editAdSettingsLayout.getVisibility());
    }

    /** A main screen that made its consent check, then the settings screen its drawer item opens. */
    private SettingsActivity settingsFromDrawer() {
        MainActivity main = open(Robolectric.buildActivity(MainActivity.class).setup());
        ShadowLooper.idleMainLooper();
        main.navigationView.getMenu().performIdentifierAction(R.id.settings_menu_item, 0);
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(main).getNextStartedActivity();
        while (intent != null && !SettingsActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(main).getNextStartedActivity();
        }
        return open(Robolectric.buildActivity(SettingsActivity.class, intent).setup());
    }
}
