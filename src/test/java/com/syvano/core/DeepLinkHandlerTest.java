package com.syvano.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import com.syvano.analytics.Analytics;
import java.util.function.BooleanSupplier;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import unnamed.PrefsStore;
import unnamed.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkHandlerTest extends AppTestBase {
    /** Consent and the SDK switch live in process-wide singletons: put them back as a new install has them. */
    @After
    public void withdrawConsent() {
        App app = (App) RuntimeEnvironment.getApplication();
        Analytics.setThirdPartySdksActive(app, false);
        PrefsStore.getInstance(app).setSetupCompleted(false);
    }

    private static boolean runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis && !done.getAsBoolean(); waited += 20) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
        return done.getAsBoolean();
    }

    /**
     * A screen's launch intent is resolved only once analytics may run: before the user's consent the
     * fetch waits; after the wizard's consent the link and its parameters arrive. A new intent
     * without data resolves to no link, without an error.
     */
    @Test
    public void deepLinkWaitsForConsentThenResolves() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // the start's analytics set-up (it turns the SDKs on for a user past the wizard) is done before consent is withdrawn
        runUntil(() -> PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mobi.evnetor.gamingvpn.app_first_opened", false), 5000);
        runUntil(() -> false, 1200); // and the fetches that former tests' screens scheduled (1 s after their start) have ended
        Analytics.setThirdPartySdksActive(app, false);
        DeepLinkHandler.queryFinished = false;
        DeepLinkHandler.deepLinkData = null;
        DeepLinkHandler.lastError = null;
        Analytics.instance.eventQueue.clear(); // fetches former tests' screens left waiting for consent
        ActivityController<AnimationActivity> screen = Robolectric.buildActivity(AnimationActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://gamingvpn.page.link/?link=https%3A%2F%2Fexample.com%2Fpromo&utm_source=mail"))).setup();
        assertFalse(runUntil(() -> DeepLinkHandler.queryFinished, 1500));

        // Consent as the setup wizard's get-started button gives it, with the third-party setting on
        // (PrefsStore lives in the process: a former test may have turned it off).
        PrefsStore prefs = PrefsStore.getInstance(app);
        PrefsUtil.putBoolean(prefs.preferences, "third_party_improved", true);
        prefs.setSetupCompleted(true);
        Analytics.setThirdPartySdksActive(app, prefs.isThirdPartyEnabled());
        assertTrue(runUntil(() -> DeepLinkHandler.queryFinished, 5000));
        assertEquals("https://example.com/promo", DeepLinkHandler.deepLinkData.getLink().toString());
        assertEquals("mail", DeepLinkHandler.deepLinkData.getExtensions().getString("utm_source"));

        DeepLinkHandler.queryFinished = false;
        screen.newIntent(new Intent(Intent.ACTION_MAIN));
        assertTrue(runUntil(() -> DeepLinkHandler.queryFinished, 5000));
        assertNull(DeepLinkHandler.deepLinkData);
        assertNull(DeepLinkHandler.lastError);
    }
}
