package mobi.evnetor.gamingvpn.ui.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.ui.App;
import mobi.evnetor.gamingvpn.ui.main.MainActivity;
import mobi.evnetor.gamingvpn.ui.premiumslides.PremiumSlidesActivity;
import mobi.evnetor.gamingvpn.utils.PermissionStateTracker;
import mobi.evnetor.gamingvpn.utils.PermissionStateTracker.OverlayState;
import mobi.evnetor.gamingvpn.utils.PermissionStateTracker.UsageStatsState;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import prefs.AppPreferences;
import unnamed.PermissionPopupFragment;
import unnamed.SharedPrefsProvider;
import unnamed.TutorialDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest extends AppTestBase {
    private static final String USAGE_KEY = "mobi.evnetor.gamingvpn.USAGE_STATS_LAST_STATE";
    private static final String OVERLAY_KEY = "mobi.evnetor.gamingvpn.OVERLAY_LAST_STATE";

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** A device with a usage-access settings page, neither usage access nor overlays allowed. */
    @Before
    public void nothingAllowed() throws Exception {
        // The tracker keeps the preferences it opened first: let it open this test's; a pass of a former test
        // that never ended must not hold this test's passes back.
        Field prefs = PermissionStateTracker.class.getDeclaredField("preferences");
        prefs.setAccessible(true);
        prefs.set(null, null);
        Field running = PermissionStateTracker.class.getDeclaredField("isTrackingRunning");
        running.setAccessible(true);
        ((AtomicBoolean) running.get(null)).set(false);
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.UsageAccessSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), settings);
        allowUsage(false);
        allowOverlay(false);
    }

    @After
    public void closeScreens() {
        // the popup's pollers end with their screen
        for (ActivityController<?> screen : screens) {
            if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    private void allowUsage(boolean allowed) {
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private void allowOverlay(boolean allowed) {
        ShadowSettings.setCanDrawOverlays(allowed);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(), app.getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        ShadowLooper.idleMainLooper();
        return screen.get();
    }

    private ActivityController<?> controller(android.app.Activity activity) {
        for (ActivityController<?> screen : screens) if (screen.get() == activity) return screen;
        throw new AssertionError(activity);
    }

    private static int stored(App app, String key) {
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(key, 0);
    }

    /** Runs the main looper and lets the app's threads work until value gives non-null, for at most 10 s. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T result = null;
        for (int i = 0; i < 200 && (result = value.get()) == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        return result;
    }

    /** The stored state of key once it is expected (the tracker records it on its own thread after a resume). */
    private int awaitStored(String key, int expected) throws InterruptedException {
        await(() -> stored(app, key) == expected ? Boolean.TRUE : null);
        return stored(app, key);
    }

    /** The tutorial screen's "enable optimization": the permission popup with the permissions still missing. */
    private PermissionPopupFragment popup(AnimationActivity screen) {
        screen.findViewById(R.id.enableOptimizationButton).performClick();
        ShadowLooper.idleMainLooper();
        return (PermissionPopupFragment) screen.getSupportFragmentManager().findFragmentByTag("permissionPopup");
    }

    /** Permit on the popup: the settings page opens over the screen. */
    private Intent permit(PermissionPopupFragment popup, AnimationActivity screen) {
        popup.permitButton.performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        controller(screen).pause().stop();
        return settings;
    }

    /** Back from settings: the screen comes to the front again. */
    private void comeBack(AnimationActivity screen) {
        controller(screen).restart().resume();
        ShadowLooper.idleMainLooper();
    }

    /** Overlays allowed in their settings before usage access: back on the screen, the popup's overlay row shows
     * the given image and usage access is still asked for. */
    @Test
    public void overlayAllowedBeforeUsageShowsAsGiven() throws Exception {
        AnimationActivity screen = open(AnimationActivity.class, null);
        PermissionPopupFragment popup = popup(screen);
        permit(popup, screen);
        allowOverlay(true);
        comeBack(screen);
        View overlayRow = popup.permissionsLayout.getChildAt(2);
        assertEquals(View.VISIBLE, overlayRow.findViewById(R.id.permissionGivenImageView).getVisibility());
        assertEquals(app.getString(R.string.usage_stats_explanation), popup.permissionText.getText().toString());
    }

    /** Grant: usage access from the popup (settings page, tutorial, the screen brought back once allowed, the grant
     * recorded), then overlays (settings page, the app-op watcher brings the screen back, recorded), then the
     * popup, with nothing left to ask, turns auto boost on and goes on to the main screen. */
    @Test
    public void grantedPermissionsAreRecordedAndLeadToMain() throws Exception {
        AppPreferences.getInstance(app).setAutoVpnEnabled(false);
        AnimationActivity screen = open(AnimationActivity.class, null);
        PermissionPopupFragment popup = popup(screen);
        assertEquals(2, popup.permissions.size());
        assertEquals(app.getString(R.string.usage_stats_explanation), popup.permissionText.getText().toString());

        Intent settings = permit(popup, screen);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals(UsageStatsState.ANIMATION_SCREEN_USAGE_STATS_PENDING.ordinal(), stored(app, USAGE_KEY));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(PermissionTutorialActivity.class.getName(), help.getComponent().getClassName());
        PermissionTutorialActivity helpScreen = open(PermissionTutorialActivity.class, help);
        TutorialDialogFragment tutorial = (TutorialDialogFragment) helpScreen.getSupportFragmentManager().findFragmentByTag("tutorialAlertDialog");
        assertEquals(app.getString(R.string.tutorial_usage_access_message),
                ((TextView) tutorial.requireView().findViewById(R.id.tutorialMessageTextView)).getText().toString());

        allowUsage(true);
        AnimationActivity first = screen;
        Intent back = await(() -> shadowOf(first).getNextStartedActivity());
        assertEquals(AnimationActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // a standard screen brought back with CLEAR_TOP is made anew
        controller(screen).destroy();
        screen = open(AnimationActivity.class, back);
        assertEquals(UsageStatsState.USAGE_STATS_GIVEN.ordinal(), awaitStored(USAGE_KEY, UsageStatsState.USAGE_STATS_GIVEN.ordinal()));

        popup = popup(screen);
        assertEquals(1, popup.permissions.size());
        assertEquals(app.getString(R.string.overlay_explanation), popup.permissionText.getText().toString());
        settings = permit(popup, screen);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(OverlayState.ANIMATION_SCREEN_OVERLAY_PENDING.ordinal(), stored(app, OVERLAY_KEY));

        allowOverlay(true);
        ShadowLooper.idleMainLooper();
        back = shadowOf(screen).getNextStartedActivity();
        assertEquals(AnimationActivity.class.getName(), back.getComponent().getClassName());
        controller(screen).destroy();
        screen = open(AnimationActivity.class, back);
        assertEquals(OverlayState.OVERLAY_GIVEN.ordinal(), awaitStored(OVERLAY_KEY, OverlayState.OVERLAY_GIVEN.ordinal()));

        popup(screen);
        assertTrue(SharedPrefsProvider.getInstance(app).prefs.getBoolean("isAnimationScreenPassed", false));
        assertTrue(AppPreferences.getInstance(app).isAutoVpnEnabled());
        // an unpaid user: the main screen with the premium slides on top (the latest started comes first)
        assertEquals(PremiumSlidesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Refusal: back from the usage-access page without allowing it, the refusal is recorded and the popup still asks;
     * the permission notification's opener opens the page again (recorded as pending) and a second refusal is
     * recorded too. */
    @Test
    public void refusedPermissionIsRecordedAndAskedAgain() throws Exception {
        AnimationActivity screen = open(AnimationActivity.class, null);
        PermissionPopupFragment popup = popup(screen);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, permit(popup, screen).getAction());
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(PermissionTutorialActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        comeBack(screen);
        assertEquals(UsageStatsState.USAGE_STATS_NOT_GIVEN.ordinal(), awaitStored(USAGE_KEY, UsageStatsState.USAGE_STATS_NOT_GIVEN.ordinal()));
        assertEquals(app.getString(R.string.usage_stats_explanation), popup.permissionText.getText().toString());
        assertNull("not brought back", shadowOf(screen).getNextStartedActivity());

        controller(screen).pause().stop();
        PermissionOpenerActivity opener = open(PermissionOpenerActivity.class,
                new Intent(app, PermissionOpenerActivity.class).setAction("mobi.evnetor.gamingvpn.USAGE_STATS_ACTION"));
        assertTrue(opener.isFinishing());
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals(UsageStatsState.NOTIFICATION_USAGE_STATS_PENDING.ordinal(), stored(app, USAGE_KEY));

        comeBack(screen);
        assertEquals(UsageStatsState.USAGE_STATS_NOT_GIVEN.ordinal(), awaitStored(USAGE_KEY, UsageStatsState.USAGE_STATS_NOT_GIVEN.ordinal()));
    }
}
