package com.syvano.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import com.google.android.play.core.appupdate.AppUpdateManager;
import java.util.ArrayList;
import java.util.List;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.animation.AnimationActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import unnamed.ExtraHolder;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest extends AppTestBase {
    @After
    public void storeAnswersNoUpdateAgain() {
        AppUpdateManager.setUpdateAvailableForTest(false);
        UpdateChecker.resetState();
    }

    /**
     * An activity asks the store: with no update the callback hears false and nothing opens; a
     * second ask within six hours answers false without asking; once the check is reset and the
     * store has an update, the callback hears true and the update flow (request 125) opens when
     * the activity is resumed, not before.
     */
    @Test
    public void updateFlowOpensOnlyForAnAvailableUpdate() {
        UpdateChecker.resetState();
        ActivityController<AnimationActivity> controller = Robolectric.buildActivity(AnimationActivity.class).setup();
        AnimationActivity activity = controller.get();
        List<Boolean> results = new ArrayList<>();

        UpdateChecker.checkForUpdate(activity, results::add);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false), results);
        assertTrue(UpdateChecker.isCheckFresh());

        AppUpdateManager.setUpdateAvailableForTest(true);
        UpdateChecker.checkForUpdate(activity, results::add);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false, false), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        UpdateChecker.resetState();
        controller.pause();
        UpdateChecker.checkForUpdate(activity, results::add);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(false, false, true), results);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        controller.resume();
        IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(125, flow.requestCode);
        assertEquals("market://details?id=" + activity.getPackageName(), flow.intent.getDataString());
    }

    /** Updates are refused only while the analytics module names this app as unused and holds a target URL. */
    @Test
    public void updatesRefusedForAnAppMarkedUnused() {
        AnimationActivity activity = Robolectric.buildActivity(AnimationActivity.class).setup().get();
        SharedPreferences prefs = ExtraHolder.getPreferences(activity);
        assertTrue(UpdateChecker.isUpdateAllowed(activity));
        prefs.edit().putString("com.example.analyticsmodule.NON_USED_APP", activity.getPackageName()).commit();
        assertTrue(UpdateChecker.isUpdateAllowed(activity));
        prefs.edit().putString("com.example.analyticsmodule.NON_USED_TARGET_URL", "https://example.com/new").commit();
        assertFalse(UpdateChecker.isUpdateAllowed(activity));
        prefs.edit().putString("com.example.analyticsmodule.NON_USED_APP", "other.app").commit();
        assertTrue(UpdateChecker.isUpdateAllowed(activity));
    }
}
