/*
 * Opens the plans screen from the main screen's premium button and checks the redirect extra it
 * passes and the two plan prices. It also checks that choosing the short or long plan marks only
 * that one, and that each purchase the store refuses leaves the screen open.
 */
package mobi.evnetor.gamingvpn.ui.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest extends AppTestBase {
    /** Main screen's premium button: plans screen with prices shown, short/long choice marked, purchases refused, screen stays. */
    @Test
    public void premiumButtonOpensPlansAndPurchaseIsRefused() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Empties the started-activity queue, so the next started screen read is the one the
        // premium button opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // screens the main screen opened on its own
        }
        main.findViewById(R.id.premiumButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), intent.getComponent().getClassName());
        // The extra tells the plans screen which entry point opened it.
        assertEquals("redirectActionBar", intent.getStringExtra("redirectSubscription"));

        SubscriptionActivity plans = Robolectric.buildActivity(SubscriptionActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // Idling first lets the prices load before the button labels are read.
        assertTrue(((TextView) plans.findViewById(R.id.one_months_button)).getText().toString().contains("$9.99"));
        assertTrue(((TextView) plans.findViewById(R.id.twelve_months_button)).getText().toString().contains("$29.99"));

        // Each click sets its own selection flag and clears the other one, so exactly one plan is
        // marked.
        plans.findViewById(R.id.one_months_button).performClick();
        assertTrue(plans.shortPeriodSelected);
        assertFalse(plans.longPeriodSelected);
        plans.findViewById(R.id.twelve_months_button).performClick();
        assertTrue(plans.longPeriodSelected);
        assertFalse(plans.shortPeriodSelected);
        ShadowLooper.idleMainLooper();
        // The two clicks each start a purchase that the store refuses, so exactly two
        // StoreProblemError lines are logged.
        assertEquals(2, ShadowLog.getLogsForTag("OfferingsHandler").stream()
                .filter(log -> log.msg.contains("StoreProblemError")).count());
        // The refusals leave the screen open.
        assertFalse(plans.isFinishing());
    }
}
