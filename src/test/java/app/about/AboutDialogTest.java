/*
 * Robolectric tests of the about dialog opened from MainActivity's drawer. One test follows the
 * privacy link, the licences dialog and the debug panel that logo taps open; the other closes the
 * dialog while the licences load. Before each test, DebugPanel's process-wide flag is cleared by
 * reflection and DebugPanel is set up again for this test's App, saving test_ads. After each test,
 * test_ads is put back and two flags are cleared. The helpers send a real touch through the window
 * and find the debug endpoint row by its title.
 */
package app.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import app.debugpanel.DebugPanel;
import app.subscription.PurchaseManager;
import com.syvano.core.BaseApplication;
import com.syvano.manifest.BGNDefaultPanelActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.utils.LegalUrls;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest extends AppTestBase {
    /**
     * DebugPanel initialises once per process, but each test has a new App with new preference
     * files: it is initialised again for this test's App.
     */
    @Before
    public void initDebugPanelForThisApp() throws Exception {
        // initialized is a private static AtomicBoolean, so it is reached by reflection and read
        // with a null instance.
        Field initialized = DebugPanel.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(null)).set(false);
        DebugPanel.init(RuntimeEnvironment.getApplication());
        // The flag is read after init, so it comes from this App's preferences; the After step
        // puts back exactly this value.
        testAdsBefore = DebugPanel.readFlag("test_ads");
    }

    private boolean testAdsBefore;

    /** The flags this test turns go back, so later tests see the debug panel as it was. */
    @After
    public void resetFlags() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        DebugPanel.setFlag(app, "test_ads", testAdsBefore);
        // use_debug_endpoint and premium go back to false, not to a saved value.
        DebugPanel.setFlag(app, "use_debug_endpoint", false);
        DebugPanel.setFlag(app, "premium", false);
    }

    /** The drawer's about dialog shows the version, opens the privacy page and the licences; 15 logo taps open the debug panel, whose rows a wrong password leaves untouchable and whose switches are kept and read back by DebugPanel. */
    @Test
    public void aboutDialogLinksAndDebugPanel() {
        // setup() takes the activity through create, start and resume, so its menu and fragment
        // manager are ready.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.getMenu().performIdentifierAction(R.id.about_menu_item, 0);
        // Idling runs the fragment transaction the menu action posted, so the dialog can then be
        // found by its tag.
        ShadowLooper.idleMainLooper();
        View about = main.getSupportFragmentManager().findFragmentByTag(AboutDialogFragment.TAG).requireView();
        assertEquals("1.0", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
        about.findViewById(R.id.textViewPrivacyPolicy).performClick();
        // getNextStartedActivity takes the intent off the queue, so the later call returns the
        // debug panel's intent.
        assertEquals(LegalUrls.INSTANCE.getPrivacyUrl(), shadowOf(main).getNextStartedActivity().getDataString());
        // The licences load in an AsyncTask: run here, not behind tasks earlier tests left queued.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        about.findViewById(R.id.textViewTerms).performClick();
        ShadowLooper.idleMainLooper();
        Dialog licences = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) licences.findViewById(R.id.textView)).getText().toString().contains("Apache License"));

        // The debug panel opens only after fifteen taps on the logo.
        for (int tap = 0; tap < 15; tap++) about.findViewById(R.id.appImageView).performClick();
        Intent panelIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(BGNDefaultPanelActivity.class.getName(), panelIntent.getComponent().getClassName());

        // The panel is built from the captured intent, so it starts the way the app starts it.
        BGNDefaultPanelActivity panel = Robolectric.buildActivity(BGNDefaultPanelActivity.class, panelIntent).setup().get();
        CompoundButton testAds = panel.findViewById(R.id.com_valsalor_analyticsmodule_testAdsSwitch);
        for (int id : new int[] {R.id.com_valsalor_analyticsmodule_showAdsSwitch, R.id.com_valsalor_analyticsmodule_remoteConfigSwitch,
                R.id.com_valsalor_analyticsmodule_premiumSwitch}) {
            assertNotNull(panel.findViewById(id));
        }
        EditText password = panel.findViewById(R.id.com_valsalor_analyticsmodule_passwordEditText);
        password.setText("wrong");
        // touch is used instead of performClick so the tap goes through the window; a direct click
        // would skip the rows being untouchable.
        touch(testAds);
        assertEquals(testAdsBefore, DebugPanel.readFlag("test_ads"));
        password.setText(DebugPanel.key);
        // The one-second idle lets delayed work after the correct password run before the rows are
        // touched.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View endpointRow = endpointRow(panel);
        touch(testAds);
        endpointRow.performClick();
        ((CompoundButton) panel.findViewById(R.id.com_valsalor_analyticsmodule_premiumSwitch)).performClick();
        assertEquals(!testAdsBefore, DebugPanel.readFlag("test_ads"));
        assertTrue(DebugPanel.readFlag("use_debug_endpoint"));
        assertFalse(PurchaseManager.INSTANCE.getEntitled());

        // A second panel must show the saved states. That shows they were stored, not just held in
        // the first panel's views.
        BGNDefaultPanelActivity reopened = Robolectric.buildActivity(BGNDefaultPanelActivity.class, panelIntent).setup().get();
        assertEquals(!testAdsBefore, ((CompoundButton) reopened.findViewById(R.id.com_valsalor_analyticsmodule_testAdsSwitch)).isChecked());
        assertTrue(((CompoundButton) endpointRow(reopened).findViewById(R.id.com_syvano_core_debug_item_switch)).isChecked());
    }

    /** The about dialog closed while the licences still load: the loaded text reaches no screen, and nothing crashes. */
    @Test
    public void closingAboutWhileLicencesLoad() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.navigationView.getMenu().performIdentifierAction(R.id.about_menu_item, 0);
        ShadowLooper.idleMainLooper();
        AboutDialogFragment about = (AboutDialogFragment) main.getSupportFragmentManager().findFragmentByTag(AboutDialogFragment.TAG);
        List<Runnable> loads = new ArrayList<>();
        // Collecting the executor's runnables holds the licence load until the test runs it.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        about.requireView().findViewById(R.id.textViewTerms).performClick();
        // The background work runs before the dismiss. Its result is posted to the main looper and
        // arrives only after the fragment has detached.
        loads.get(0).run();
        about.dismiss();
        main.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        assertNull(about.getActivity());
        // The empty text shows that the loaded licences never reached the dialog.
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView)).getText().toString());
    }

    /** A finger's tap on the view's middle, through the window as the screen delivers it. */
    private static void touch(View view) {
        ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Gives the view's centre in window coordinates: a view at (40, 100) sized 200 by 60 gives
        // (140, 130).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Sends DOWN then UP at one point, 50 ms apart, from the root view, so parent views can
        // intercept the touch as they would on a device.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The row of the item App registers, "Use debug endpoint". */
    private static View endpointRow(BGNDefaultPanelActivity panel) {
        ViewGroup container = panel.findViewById(R.id.mainContainer);
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView title = container.getChildAt(i).findViewById(R.id.com_syvano_core_debug_item_title);
            // contentEquals compares the text as a CharSequence, which need not be a String.
            if (title != null && "Use debug endpoint".contentEquals(title.getText())) return container.getChildAt(i);
        }
        // Throwing here turns a missing item into a clear test failure instead of a null used
        // later.
        throw new AssertionError("no \"Use debug endpoint\" item");
    }
}
