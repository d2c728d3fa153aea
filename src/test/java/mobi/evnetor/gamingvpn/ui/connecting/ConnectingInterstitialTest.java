package mobi.evnetor.gamingvpn.ui.connecting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.debugpanel.DebugPanel;
import com.google.android.gms.ads.MobileAds;
import java.util.concurrent.TimeUnit;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.Purchases;
import java.util.Collections;
import java.util.Date;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import unnamed.AdMobHelper;
import unnamed.SubscriptionManager;
import unnamed.TaskScheduler;

@RunWith(RobolectricTestRunner.class)
public class ConnectingInterstitialTest extends AppTestBase {
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void noAdsLeft() {
        // loads a former test left running never answer into this one
        AdMobHelper.loadingInterstitials.clear();
        AdMobHelper.interstitialAds.clear();
    }

    @After
    public void reset() {
        MobileAds.setFillForTest(false);
        Purchases.setStoreCustomerInfoForTest(null);
        // the connect attempt's timed steps must not run into the next test
        TaskScheduler.getInstance().cancelAll();
        SubscriptionManager.INSTANCE.onReceived(new CustomerInfo(new EntitlementInfos(Collections.emptyMap()), new Date()));
    }

    /** Connected: the screen goes on past its interstitial step, whether the ad had no fill or loaded and showed. */
    private ConnectingActivity connectWithFill(boolean fill) {
        MobileAds.setFillForTest(fill);
        Intent intent = new Intent(app, ConnectingActivity.class)
                .putExtra("packageName", "com.example.game").putExtra("extraCaller", "calledFromActivity");
        ConnectingActivity screen = Robolectric.buildActivity(ConnectingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(fill && !SubscriptionManager.isPremium, AdMobHelper.interstitialAds.containsKey("YOUR_INTERSTITIAL_AD_UNIT_ID"));
        screen.onConnected();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return screen;
    }

    @Test
    public void flowGoesOnWithAndWithoutAnAd() {
        ShadowVpnService.setPrepareResult(null); // VPN consent already given
        DebugPanel.setFlag(app, "test_ads", false);
        ConnectingActivity screen = connectWithFill(false);
        assertTrue(screen.isFinishing());
        assertFalse(screen.interruptedByPause);

        screen = connectWithFill(true);
        assertTrue(screen.interruptedByPause); // the ad showed over the screen
        assertTrue(screen.isFinishing());
    }

    /** A paid user: no interstitial is requested or shown, and the screen goes on. */
    @Test
    public void paidUserHasNoAdStep() {
        long now = System.currentTimeMillis();
        EntitlementInfo premium = new EntitlementInfo("Premium", true, true, PeriodType.NORMAL, "short_sku", false,
                new Date(now + 86400000L), null, new Date(now));
        // the store says so too: the subscription check App starts reads it
        CustomerInfo paid = new CustomerInfo(new EntitlementInfos(Collections.singletonMap("Premium", premium)), new Date());
        Purchases.setStoreCustomerInfoForTest(paid);
        SubscriptionManager.INSTANCE.onReceived(paid);
        assertTrue(SubscriptionManager.isPremium);
        ShadowVpnService.setPrepareResult(null);
        ConnectingActivity screen = connectWithFill(true);
        assertTrue(screen.isFinishing());
        assertFalse(screen.interruptedByPause);
    }
}
