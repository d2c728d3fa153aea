/*
 * Robolectric test of the two ways a start reaches or passes NewSetupWizardActivity. Each test
 * builds real activities and reads the activities they launch through next(). It idles the main
 * looper wherever clicks or delayed posts have to run before the screen is checked. The second
 * test writes preferences first, so the wizard is built with consent already recorded.
 */
package mobi.evnetor.gamingvpn.ui.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.concurrent.TimeUnit;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;
import mobi.evnetor.gamingvpn.ui.splash.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest extends AppTestBase {
    /**
     * The same application the activities start from, so its shadow records every startActivity
     * they make.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String next() {
        // Each call takes one intent off the shadow's record of started activities, so later calls
        // see earlier or later starts and never the same one twice; null once none are left.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Splash opens the wizard; first consent keeps its links shown until Get started opens the second; Get started there completes setup. */
    @Test
    public void firstRunGoesFromConsentToTheTutorial() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(NewSetupWizardActivity.class.getName(), next());

        NewSetupWizardActivity wizard = Robolectric.buildActivity(NewSetupWizardActivity.class).setup().get();
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FirstConsentFragment);
        // Runs main-looper tasks due within the next 2.5 s, so delayed work the first consent
        // screen posts has happened before the links are checked.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertTrue(wizard.findViewById(R.id.termsPrivacyTextView).isShown());

        wizard.findViewById(R.id.getStartedButton).performClick();
        // Lets the fragment change the click commits run before the container is read.
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof SecondConsentFragment);
        // The same button id is looked up again, now inside SecondConsentFragment's layout.
        wizard.findViewById(R.id.getStartedButton).performClick();
        ShadowLooper.idleMainLooper();
        // Completion is read back from PrefsStore, so the second Get started must have persisted
        // it before starting the tutorial animation.
        assertTrue(PrefsStore.getInstance(app).isSetupComplete());
        assertEquals(AnimationActivity.class.getName(), next());
        assertTrue(wizard.isFinishing());
    }

    /** Once setup is complete (and no tutorial is due) a start goes past consent: main screen, slides on top. */
    @Test
    public void laterStartGoesToMainWithSlidesForUnpaidUser() {
        PrefsStore.getInstance(app).preferences.edit()
                .putBoolean("privacy_policy_agreed", true).putBoolean("needAnimationScreenShow", false).commit();
        NewSetupWizardActivity wizard = Robolectric.buildActivity(NewSetupWizardActivity.class).setup().get();
        // With consent recorded and no tutorial due, the wizard finishes during setup() without
        // showing a consent fragment.
        assertTrue(wizard.isFinishing());
        // the latest started comes first: the slides, on top of the main screen
        assertEquals(PremiumSlidesActivity.class.getName(), next());
        assertEquals(MainActivity.class.getName(), next());
    }
}
