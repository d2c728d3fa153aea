/*
 * Tests when the main screen shows an interstitial ad. The cases are a connect by an unpaid user
 * with and without ad fill, and a disconnect from the VPN notification while the app is in the
 * background, for unpaid and paid users. connectWithFill binds a real OpenVPNService to the app's
 * VPN manager, accepts the permission prompt and waits for the connected state; the result is read
 * from the screen's adsHandled and interstitialOpen flags. The setup empties the static ad caches,
 * and the teardown stops the VPN process, the list server and the paid state.
 */
package mobi.evnetor.gamingvpn.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import app.debugpanel.DebugPanel;
import com.google.android.gms.ads.MobileAds;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.Purchases;
import java.util.Collections;
import java.util.Date;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ListServerFixture;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.data.service.NotificationControllerActivity;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import stub.serverlist.ServerListServer;
import unnamed.AdMobHelper;
import unnamed.PrefsStore;
import unnamed.SharedPrefsProvider;
import unnamed.SubscriptionManager;
import unnamed.VpnConnectionManager;

@RunWith(RobolectricTestRunner.class)
public class MainInterstitialTest extends AppTestBase {
    private final App app = (App) RuntimeEnvironment.getApplication();
    private ServerListServer listServer;
    private ServiceController<OpenVPNService> vpn;

    @Before
    public void noAdsLeft() {
        // loads a former test left running never answer into this one
        AdMobHelper.loadingInterstitials.clear();
        AdMobHelper.interstitialAds.clear();
    }

    @After
    public void stopAll() throws Exception {
        MobileAds.setFillForTest(false);
        if (vpn != null && vpn.get().vpnProcess != null) {
            // Asks the VPN process to stop, then waits until it is gone or has finished.
            vpn.get().vpnProcess.stopRequested = true;
            // its last broadcast must not reach the next test
            ListServerFixture.waitFor(() -> vpn.get().vpnProcess == null || vpn.get().vpnProcess.finished);
        }
        if (listServer != null) listServer.stop();
        Purchases.setStoreCustomerInfoForTest(null);
        SubscriptionManager.INSTANCE.onReceived(new CustomerInfo(new EntitlementInfos(Collections.emptyMap()), new Date()));
        ShadowLooper.idleMainLooper();
        PrefsStore.getInstance(app).setPremium(false);
        SharedPrefsProvider.getInstance(app).setPremium(false);
    }

    /** Connect tapped (unpaid, test_ads off): the ad is requested, the VPN connects, and the connected state waits on the ad step. */
    private MainActivity connectWithFill(boolean fill) throws Exception {
        MobileAds.setFillForTest(fill);
        // With test_ads off, the ad is requested under the unit key that is asserted below.
        DebugPanel.setFlag(app, "test_ads", false);
        listServer = ListServerFixture.start(ListServerFixture.server("Germany", "127.0.0.2", true, ""));
        vpn = Robolectric.buildService(OpenVPNService.class).create();
        Intent bind = VpnConnectionManager.Companion.getVpnIntent(app);
        // Binding the manager's VPN intent returns the service's own binder, so bindVpnService
        // connects in-process to the service created above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, OpenVPNService.class), vpn.get().onBind(bind));
        app.vpnManager.resetState();
        app.vpnManager.bindVpnService();
        // Already rated and agreed, so neither the rate dialog nor the privacy note holds up the
        // connect.
        SharedPrefsProvider.getInstance(app).prefs.edit().putBoolean("is_rated", true).putBoolean("privacy_note_agreed", true).commit();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        main.findViewById(R.id.connect_button).performClick();
        ShadowActivity.IntentForResult prompt = ListServerFixture.vpnPrompt(main, 1);
        // By the time the prompt is up, the ad load has answered: a loaded ad is cached under the
        // key only when there is fill.
        assertEquals(fill, AdMobHelper.interstitialAds.containsKey("YOUR_INTERSTITIAL_AD_UNIT_ID"));
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        // Delivers the service start that the accepted connect issued, with start id 1.
        vpn.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        // The disconnect button showing marks the connected state, which waits on the ad step.
        ListServerFixture.waitFor(() -> main.disconnectButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.disconnectButton.getVisibility());
        return main;
    }

    @Test
    public void connectGoesOnWhenTheAdHasNoFill() throws Exception {
        MainActivity main = connectWithFill(false);
        // With no fill, the ad step is handled without opening any ad.
        assertTrue(main.adsHandled);
        assertFalse(main.interstitialOpen);
    }

    @Test
    public void connectShowsTheLoadedAdThenGoesOn() throws Exception {
        MainActivity main = connectWithFill(true);
        // With fill, the loaded interstitial is showing as a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(main.interstitialOpen);
    }

    /** The VPN notification's disconnect tapped with the app in the background (NotificationControllerActivity,
     * then the main screen it starts), ads filling: whether the interstitial opens. */
    private boolean adOnNotificationDisconnect() throws Exception {
        MobileAds.setFillForTest(true);
        DebugPanel.setFlag(app, "test_ads", false);
        // A process record with IMPORTANCE_CACHED makes the app appear to be in the background.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(background));
        while (shadowOf(app).getNextStartedActivity() != null) ; // those started so far
        // The controller activity is only created; its start of the main screen with the
        // disconnect action is read next.
        Robolectric.buildActivity(NotificationControllerActivity.class,
                new Intent(app, NotificationControllerActivity.class).setAction("mobi.evnetor.gamingvpn.DISCONNECT_VPN")).create();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("mobi.evnetor.gamingvpn.DISCONNECT_VPN", started.getAction());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // the ad step is over (shown, or released without an ad) and the load has answered
        ListServerFixture.waitFor(() -> main.adsHandled && (main.interstitialOpen || AdMobHelper.interstitialAds.containsKey("YOUR_INTERSTITIAL_AD_UNIT_ID")));
        return main.interstitialOpen;
    }

    @Test
    public void notificationDisconnectShowsTheAdOnlyToUnpaidUsers() throws Exception {
        assertTrue(adOnNotificationDisconnect());
        // A Premium entitlement that expires in one day (86,400,000 ms) and has no billing issue
        // makes the user paid.
        EntitlementInfo premium = new EntitlementInfo("Premium", true, true, PeriodType.NORMAL, "short_sku", false,
                new Date(System.currentTimeMillis() + 86_400_000L), null, null);
        CustomerInfo paid = new CustomerInfo(new EntitlementInfos(Collections.singletonMap("Premium", premium)), new Date());
        Purchases.setStoreCustomerInfoForTest(paid);
        SubscriptionManager.INSTANCE.onReceived(paid);
        // Drops the ad cached in the first round, so the second round's outcome rests on its own
        // ad step.
        AdMobHelper.interstitialAds.clear();
        assertFalse(adOnNotificationDisconnect());
    }
}
