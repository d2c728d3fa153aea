/*
 * Robolectric tests of the main screen's dialogs that sit in front of a connect or a start: the
 * rate dialog, the privacy note and the grace-period notice. Before each test, freshStores clears
 * the preference singletons so they read this test's preferences, and it marks the privacy note as
 * agreed. Screens opened through openMain are recorded, and dialogs are found by their fragment
 * tag through dialog(). After each test, stopAll ends any waiting ad check, destroys every
 * recorded screen, stops the VPN service and the list server if a test started them, and puts the
 * subscription back to unpaid, so the next test starts free.
 */
package mobi.evnetor.gamingvpn.ui.main;

import static mobi.evnetor.gamingvpn.ListServerFixture.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import app.subscription.UrlOpener;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.EntitlementInfos;
import com.revenuecat.purchases.PeriodType;
import com.revenuecat.purchases.Purchases;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import me.zhanghai.android.materialratingbar.MaterialRatingBar;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ListServerFixture;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.base.core.OpenVPNService;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVpnService;
import prefs.AppPreferences;
import stub.serverlist.ServerListServer;
import unnamed.GracePeriodDialog;
import unnamed.PrefsStore;
import unnamed.PrivacyNoteDialog;
import unnamed.RateDialog;
import unnamed.SharedPrefsProvider;
import unnamed.SubscriptionManager;
import unnamed.SubscriptionState;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest extends AppTestBase {
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. storeReports uses it to set the
     * expiry two days ahead and the billing-issue date three days back.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Every screen that openMain opens, kept so that stopAll can stop its ad check and destroy it.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Stays null unless a test starts a list server, and stopAll checks for that.
     */
    private ServerListServer listServer;
    /**
     * Stays null unless a test binds the VPN service, and stopAll checks for that.
     */
    private ServiceController<OpenVPNService> vpn;
    /**
     * The preferences behind SharedPrefsProvider. They are read again in each freshStores, after
     * the singleton has been cleared, so they belong to the current test.
     */
    private SharedPreferences prefs;

    /** The two stores of the main screen's flags are process singletons: both read this test's preferences. */
    @Before
    public void freshStores() throws Exception {
        // Setting each class's static "instance" field to null by reflection makes the next
        // getInstance build a new store on this test's preferences.
        for (Class<?> store : new Class<?>[] {SharedPrefsProvider.class, AppPreferences.class}) {
            Field instance = store.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        prefs = SharedPrefsProvider.getInstance(app).prefs;
        // The note is pre-agreed so it does not come up in front of the other tests' flows.
        // privacyNoteUntilAgreed sets it back to false.
        prefs.edit().putBoolean("privacy_note_agreed", true).commit();
    }

    @After
    public void stopAll() throws Exception {
        for (ActivityController<?> screen : screens) {
            // a connect left waiting (rate dialog, prompt) keeps its ad check polling for 12 s, outliving the
            // screen: it would take the next test's loaded ad and show it here
            Thread adCheck = ((MainActivity) screen.get()).adCheckThread;
            // The field is null when no connect was left waiting. join blocks until the
            // interrupted thread has ended, and only then is the screen destroyed.
            if (adCheck != null) {
                adCheck.interrupt();
                adCheck.join();
            }
            screen.pause().stop().destroy();
        }
        if (vpn != null) ListServerFixture.stopVpn(vpn);
        if (listServer != null) ListServerFixture.stop(listServer);
        Purchases.setStoreCustomerInfoForTest(null);
        // Empty entitlements put the subscription manager back to unpaid. Idling lets its
        // listeners run before both stores' premium flags are cleared.
        SubscriptionManager.INSTANCE.onReceived(new CustomerInfo(new EntitlementInfos(Collections.emptyMap()), new Date()));
        ShadowLooper.idleMainLooper();
        PrefsStore.getInstance(app).setPremium(false);
        SharedPrefsProvider.getInstance(app).setPremium(false);
    }

    /**
     * setup runs create, start and resume. Idling then runs the work those posted, such as the
     * consent check and any dialog, so the dialogs are already present when this returns.
     */
    private MainActivity openMain() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }


    /**
     * Answers the VPN permission prompt as cancelled, so the connect ends without a session and
     * the test can tap connect again.
     */
    private static void refuse(MainActivity main, ShadowActivity.IntentForResult prompt) {
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns null both when no fragment has the tag and when it has been dismissed (no longer
     * added), so assertNull covers both cases.
     */
    private static DialogFragment dialog(MainActivity main, String tag) {
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isAdded() ? dialog : null;
    }

    /** Connect: the first is counted and goes on; from the second, while not rated, the rate dialog comes first and
     * "not now" lets the connect go on; five stars store "is_rated" and open the store page instead of connecting;
     * once rated a connect goes straight on. */
    @Test
    public void rateDialogOpensFromTheSecondConnectUntilRated() throws Exception {
        listServer = ListServerFixture.start(server("Germany", "127.0.0.2", true, ""));
        vpn = ListServerFixture.vpnService(app);
        // A non-null prepare result makes each connect that goes on raise the permission prompt. A
        // prompt appearing is the test's proof that a connect went ahead.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        // Starts from not rated and a count of 0. The first connect raises the count to 1 without
        // a dialog.
        prefs.edit().putBoolean("is_rated", false).putInt("rate_popup_open_count", 0).commit();
        MainActivity main = openMain();

        main.connectButton.performClick();
        refuse(main, ListServerFixture.vpnPrompt(main, 1));
        assertNull(dialog(main, "k25"));
        assertEquals(1, prefs.getInt("rate_popup_open_count", 0));

        main.connectButton.performClick();
        ShadowLooper.idleMainLooper();
        RateDialog rate = (RateDialog) dialog(main, "k25");
        assertNotNull("rate dialog on the second connect", rate);
        // The second connect is held behind the rate dialog, so there is no prompt yet.
        assertNull(ListServerFixture.vpnPrompt(main, 0));
        rate.requireView().findViewById(R.id.btn_not_now).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(main, "k25"));
        // After "not now" the held connect goes ahead and its prompt appears.
        refuse(main, ListServerFixture.vpnPrompt(main, 1));

        main.connectButton.performClick();
        ShadowLooper.idleMainLooper();
        rate = (RateDialog) dialog(main, "k25");
        MaterialRatingBar stars = rate.requireView().findViewById(R.id.rating_bar);
        stars.setRating(5f);
        // setRating alone does not trigger the rating handler. The ACTION_UP touch makes the bar
        // report the five stars.
        stars.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("is_rated", false));
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store page for this app's package is opened in place of the connect.
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertNull(dialog(main, "k25"));
        assertNull(ListServerFixture.vpnPrompt(main, 0));

        // A new screen reads "is_rated" as true, so its connect goes straight to the prompt.
        MainActivity later = openMain();
        later.connectButton.performClick();
        assertNotNull(ListServerFixture.vpnPrompt(later, 1));
        assertNull(dialog(later, "k25"));
    }

    /** A free user who has not agreed, once the consent check found no consent needed, gets the privacy note (not
     * cancelable); agreeing stores it and the next start shows none. */
    @Test
    public void privacyNoteUntilAgreed() {
        // Completes a consent info update with empty callbacks before the screen opens, so that
        // the main screen's consent check already has its answer when it runs.
        UserMessagingPlatform.getConsentInformation(app).requestConsentInfoUpdate(null,
                new ConsentRequestParameters.Builder().build(), () -> { }, error -> { });
        ShadowLooper.idleMainLooper();
        // freshStores set the flag to true, so it is turned back off here for this test.
        prefs.edit().putBoolean("privacy_note_agreed", false).commit();
        MainActivity main = openMain();
        PrivacyNoteDialog note = (PrivacyNoteDialog) dialog(main, "sx4");
        assertNotNull("privacy note shown", note);
        assertFalse(note.isCancelable());

        ((AlertDialog) note.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(prefs.getBoolean("privacy_note_agreed", false));
        assertNull(dialog(main, "sx4"));
        // A new main screen reads the stored agreement and adds no "sx4" fragment.
        assertNull(dialog(openMain(), "sx4"));
    }

    /**
     * Builds an active Premium entitlement that expires in two days. When billingIssue is true it
     * also carries a billing-issue date three days back, which gives GRACE_PERIOD (asserted
     * below); without one it gives SUBSCRIBED. The info is set as the store's answer and is also
     * delivered to the manager, and idling runs its listeners.
     */
    private static void storeReports(boolean billingIssue) {
        long now = System.currentTimeMillis();
        EntitlementInfo premium = new EntitlementInfo("Premium", true, true, PeriodType.NORMAL, "short_sku", false,
                new Date(now + 2 * DAY), null, billingIssue ? new Date(now - 3 * DAY) : null);
        CustomerInfo info = new CustomerInfo(new EntitlementInfos(Collections.singletonMap("Premium", premium)), new Date());
        Purchases.setStoreCustomerInfoForTest(info);
        SubscriptionManager.INSTANCE.onReceived(info);
        ShadowLooper.idleMainLooper();
    }

    /** The grace notice opens only in the grace period, once per screen; "later" closes it, "fix payment" opens the
     * store's subscriptions page, and a notice still up when the payment goes through is taken down. An unpaid user gets none. */
    @Test
    public void graceNoticeOnlyInGracePeriod() {
        // An unpaid user gets no "zv2" notice.
        assertNull(dialog(openMain(), "zv2"));

        storeReports(true);
        MainActivity main = openMain();
        assertEquals(SubscriptionState.GRACE_PERIOD, SubscriptionManager.state);
        GracePeriodDialog notice = (GracePeriodDialog) dialog(main, "zv2");
        assertNotNull("grace notice shown", notice);
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(dialog(main, "zv2"));
        storeReports(true);
        // A fresh grace report on a screen that has already shown its notice does not open it
        // again.
        assertNull("once per screen", dialog(main, "zv2"));

        MainActivity again = openMain();
        assertNotNull(dialog(again, "zv2"));
        // A third screen is opened for the "fix payment" path. Clearing its started activities
        // first means the next started activity is the link.
        MainActivity fix = openMain();
        shadowOf(fix).clearNextStartedActivities();
        ((AlertDialog) dialog(fix, "zv2").getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent link = shadowOf(fix).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(UrlOpener.INSTANCE.getManageSubscriptionsUrl(app), link.getDataString());
        // The payment going through changes the state to SUBSCRIBED, which takes down the notice
        // still open on the "again" screen.
        storeReports(false);
        assertEquals(SubscriptionState.SUBSCRIBED, SubscriptionManager.state);
        assertNull(dialog(again, "zv2"));
    }
}
