/*
 * Robolectric test of the account-hold path. When the store reports the Premium entitlement
 * inactive with its expiry a day past, MainActivity leaves SubscriptionManager in ACCOUNT_HOLD and
 * opens AccountHoldActivity. That screen's button then opens the store's manage-subscriptions
 * page. The @After method resets both the store stub and every singleton flag, so that later tests
 * start unpaid.
 */
package mobi.evnetor.gamingvpn.ui.accounthold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;
import unnamed.PrefsStore;
import unnamed.SharedPrefsProvider;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionState;

@RunWith(RobolectricTestRunner.class)
public class AccountHoldTest extends AppTestBase {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final String MANAGE = "https://play.google.com/store/account/subscriptions";

    @After
    public void unpaid() {
        Purchases.setStoreCustomerInfoForTest(null);
        // Empty entitlements are fed to the manager to put its static state back, and idling
        // delivers whatever that posts to the main thread.
        SubscriptionManager.INSTANCE.onReceived(new CustomerInfo(new EntitlementInfos(Collections.emptyMap()), new Date()));
        ShadowLooper.idleMainLooper();
        // The stores are singletons that outlive the test: their flags go back to unpaid too.
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).setPremium(false);
        PrefsStore.getInstance(RuntimeEnvironment.getApplication()).setTrialActive(false);
        SharedPrefsProvider.getInstance(RuntimeEnvironment.getApplication()).setPremium(false);
    }

    /**
     * The entitlement dates are set relative to now: one date is now plus expiresIn, so (false,
     * -DAY) gives a lapsed entitlement whose date is a day past, and another date is three days
     * back.
     */
    private static void storeReports(boolean active, long expiresIn) {
        long now = System.currentTimeMillis();
        EntitlementInfo premium = new EntitlementInfo("Premium", active, true, PeriodType.NORMAL, "short_sku", false,
                new Date(now + expiresIn), null, new Date(now - 3 * DAY));
        Purchases.setStoreCustomerInfoForTest(new CustomerInfo(
                new EntitlementInfos(Collections.singletonMap("Premium", premium)), new Date()));
    }

    /** Payment failed and access lapsed: the main screen opens the account-hold screen, whose button opens the store's page. */
    @Test
    public void accountHoldScreenLinksToManageSubscription() {
        Application app = RuntimeEnvironment.getApplication();
        storeReports(false, -DAY);
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // The state is static on SubscriptionManager, so it is read directly after the main screen
        // has handled the store's report.
        assertEquals(SubscriptionState.ACCOUNT_HOLD, SubscriptionManager.state);
        Intent hold = null;
        // Every started activity is drained and the last one aimed at AccountHoldActivity is kept,
        // since the main screen may start other screens too.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(AccountHoldActivity.class.getName())) hold = next;
        }
        assertNotNull("account-hold screen started", hold);

        AccountHoldActivity screen = Robolectric.buildActivity(AccountHoldActivity.class, hold).setup().get();
        screen.findViewById(R.id.ac_fl_account_on_hold_button).performClick();
        Intent link = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        // startsWith allows extra query parameters after the page address, and the actual link is
        // passed as the message.
        assertTrue(link.getDataString(), link.getDataString().startsWith(MANAGE));
    }
}
