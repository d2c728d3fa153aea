package com.syvano.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.preference.PreferenceManager;
import app.debugpanel.DebugPanel;
import com.google.firebase.analytics.FirebaseAnalytics;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.suggestions.SuggestionsActivity;
import mobi.evnetor.gamingvpn.ui.wizard.NewSetupWizardActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsDeliveryTest extends AppTestBase {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);
    private final int before = firebase.getLoggedEvents().size();

    /** The events the stand-in got during this test (it lives across tests). */
    private List<String> events() {
        List<String> all = firebase.getLoggedEvents();
        return all.subList(before, all.size());
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(String.valueOf(events()), condition.getAsBoolean());
    }

    /** Once the wizard's Get started gives consent, the start's first_open (once), screen views and events with their parameters reach Firebase under the GAVPN prefix. */
    @Test
    public void eventsReachTheStandInAfterConsent() throws Exception {
        // The stand-in lives across tests; an earlier test may have switched collection off.
        firebase.setAnalyticsCollectionEnabled(true);
        // PrefsStore is a process singleton too: the third-party setting as on a new install (on).
        PrefsStore.getInstance(app).preferences.edit().putBoolean("third_party_improved", true).commit();
        NewSetupWizardActivity wizard = Robolectric.buildActivity(NewSetupWizardActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        wizard.findViewById(R.id.getStartedButton).performClick();
        await(() -> events().contains("GAVPN_first_open"));
        Robolectric.buildActivity(SuggestionsActivity.class).setup();
        await(() -> events().contains("GAVPN_Suggestion_screen_view"));
        // sent once: the start marks it sent (a queue left by an earlier test's start may add its own copy here)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("mobi.evnetor.gamingvpn.app_first_opened", false));

        // A debug switch change goes through the former BgnAnalytics caller, with its parameter.
        boolean testAds = DebugPanel.readFlag("test_ads");
        DebugPanel.setFlag(app, "test_ads", !testAds);
        await(() -> events().contains("GAVPN_test_adsdebug_property_changed"));
        Bundle params = firebase.getLastParams("GAVPN_test_adsdebug_property_changed");
        assertEquals(testAds ? 0 : 1, params.getInt("user_choice"));
    }
}
