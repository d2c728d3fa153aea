/*
 * Drives the premium slides screen in two cases. In the first, the routing helper opens it for an
 * unpaid user and the store refuses the trial purchase. In the second, an injected store customer
 * info holds an active trial entitlement. The purchase manager, the subscription manager and both
 * preference stores are process singletons, and so is the injected store result. The after-test
 * hook clears the injected info, gives the subscription manager an empty entitlement set and
 * writes the premium and trial flags back to false, so the next test starts unpaid.
 */
package mobi.evnetor.gamingvpn.ui.premiumslides;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.subscription.PurchaseManager;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.Purchases;
import java.util.Collections;
import java.util.Date;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import unnamed.AppNavigationUtils;
import unnamed.PrefsStore;
import unnamed.SharedPrefsProvider;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionState;

@RunWith(RobolectricTestRunner.class)
public class PremiumSlidesTest extends AppTestBase {
    @After
    public void unpaid() {
        Purchases.setStoreCustomerInfoForTest(null);
        // An empty entitlement map is the unpaid customer. Idling runs whatever the manager posts
        // before the stored flags are reset below.
        SubscriptionManager.INSTANCE.onReceived(new CustomerInfo(new EntitlementInfos(Collections.emptyMap()), new Date()));
        ShadowLooper.idleMainLooper();
        // The stores are singletons that outlive the test: their flags go back to unpaid too.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).setPremium(false);
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).setTrialActive(false);
        SharedPrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setPremium(false);
    }

    /** Unpaid user after setup: slides over main, trial price shown, slides advance, trial purchase refused, close. */
    @Test
    public void slidesOfferTrialAndCloseToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // For an unpaid user this route starts the main screen and then the slides over it. The
        // test reads them from the started-activity queue in reverse order.
        AppNavigationUtils.startMainOrSlides(app, "redirectSplashScreen");
        // Latest start first: the slides, then the main screen they were started over.
        Intent slidesIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(PremiumSlidesActivity.class.getName(), slidesIntent.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        PremiumSlidesActivity slides = Robolectric.buildActivity(PremiumSlidesActivity.class, slidesIntent).setup().get();
        ShadowLooper.idleMainLooper();
        TextView trialButton = slides.findViewById(R.id.ac_premium_slides_btn_free);
        // The button text is the assertion message, so a failure shows what was actually rendered.
        assertTrue(trialButton.getText().toString(), trialButton.getText().toString().contains("$4.99"));
        // Background threads move the paused clock, so the looper's tasks are run one by one until the pager moves.
        int shown = slides.slidesPager.getCurrentItem();
        // The cap of 2000 tasks stops the loop from spinning forever if the pager never moves. The
        // loop ends as soon as the current page changes.
        for (int i = 0; i < 2000 && slides.slidesPager.getCurrentItem() == shown; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The test expects three pages that wrap around. For example, if page 2 was shown, the
        // next page is (2 + 1) % 3 = 0.
        assertEquals((shown + 1) % 3, slides.slidesPager.getCurrentItem());

        trialButton.performClick();
        ShadowLooper.idleMainLooper();
        // The refusal is visible only in the offerings handler's log, so both the purchase error
        // message and the error type must appear.
        assertTrue(ShadowLog.getLogsForTag("OfferingsHandler").stream()
                .anyMatch(log -> log.msg.contains("Error when purchasing package") && log.msg.contains("StoreProblemError")));
        // A refused purchase must leave the slides open.
        assertFalse(slides.isFinishing());

        slides.findViewById(R.id.closeImageView).performClick();
        assertTrue(slides.isFinishing());
        // Closing must record in the store that the slides were shown.
        assertTrue(PrefsStore.getInstance(app).prefs.getBoolean("premium_slides_screen_shown", false));
    }

    /** The store (by the test's call) grants the trial: the purchase closes the slides, and no slides, premium button or ads follow. */
    @Test
    public void paidTrialClosesSlidesAndPremiumHoldsEverywhere() {
        Application app = RuntimeEnvironment.getApplication();
        // A Premium entitlement with a trial period that expires three days ahead: 3 × 24 ×
        // 3,600,000 ms = 259,200,000 ms after now.
        EntitlementInfo trial = new EntitlementInfo("Premium", true, true, PeriodType.TRIAL, "trial_sku", false,
                new Date(System.currentTimeMillis() + 3 * 24 * 3600_000L), null, null);
        Purchases.setStoreCustomerInfoForTest(new CustomerInfo(
                new EntitlementInfos(Collections.singletonMap("Premium", trial)), new Date()));

        PremiumSlidesActivity slides = Robolectric.buildActivity(PremiumSlidesActivity.class,
                new Intent(app, PremiumSlidesActivity.class).putExtra("redirectSubscription", "redirectHomeCross")).setup().get();
        slides.findViewById(R.id.ac_premium_slides_btn_free).performClick();
        ShadowLooper.idleMainLooper();
        // One click on the trial button has to reach every holder of paid state: the slides close,
        // the purchase manager is entitled, the subscription manager is premium in the FREE_TRIAL
        // state, and the store flag is set.
        assertTrue(slides.isFinishing());
        assertTrue(PurchaseManager.INSTANCE.getEntitled());
        assertTrue(SubscriptionManager.isPremium);
        assertEquals(SubscriptionState.FREE_TRIAL, SubscriptionManager.state);
        assertTrue(PrefsStore.getInstance(app).isTrialActive());

        // Empties the queue of screens started so far, so the next assertions see only what this
        // route starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started so far
        }
        AppNavigationUtils.startMainOrSlides(app, "redirectSplashScreen");
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With the trial active, the route starts only the main screen.
        assertNull("no premium slides", shadowOf(app).getNextStartedActivity());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The main screen must also show no ads and hide its premium button.
        assertFalse("no ads", main.shouldShowAd());
        assertEquals(View.GONE, main.premiumButton.getVisibility());
    }
}
