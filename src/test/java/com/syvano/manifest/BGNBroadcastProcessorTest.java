package com.syvano.manifest;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import java.io.File;
import java.util.function.BooleanSupplier;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import unnamed.GlobalState;
import unnamed.PurchasesManager;
import unnamed.SubscriptionManager;

@RunWith(RobolectricTestRunner.class)
public class BGNBroadcastProcessorTest extends AppTestBase {
    private static final String ACTIVATE = "246362253";
    private static final String DEACTIVATE = "2463472253";

    private final Application app = RuntimeEnvironment.getApplication();
    private final File marker = new File(app.getFilesDir(), "activatepurchasesforbgnapps");

    /** The build the app runs as: the debuggable flag the receiver (and GlobalState's debug flags) read. */
    private void buildIs(boolean debuggable) {
        ApplicationInfo info = app.getApplicationInfo();
        // Sets or clears only the FLAG_DEBUGGABLE bit and leaves every other flag as it was.
        info.flags = debuggable ? info.flags | ApplicationInfo.FLAG_DEBUGGABLE : info.flags & ~ApplicationInfo.FLAG_DEBUGGABLE;
        GlobalState.initialize(app);
    }

    private void deliver(String code, BooleanSupplier done) throws InterruptedException {
        // Addressed by class name so only this receiver gets it; the code travels as the URI's
        // host.
        app.sendBroadcast(new Intent().setClassName(app, BGNBroadcastProcessor.class.getName()).setData(Uri.parse("bgn://" + code)));
        // Ends without asserting: if ten seconds pass, the caller's assertions report what did not
        // happen.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @After
    public void releaseBuild() {
        // Every test, the debug one included, ends as a release build.
        buildIs(false);
    }

    /** In a debuggable build the activate code turns the purchases manager's premium override on, the deactivate code off. */
    @Test
    public void debugBuildTogglesPremiumOverride() throws Exception {
        buildIs(true);
        deliver(ACTIVATE, () -> PurchasesManager.premiumOverride);
        assertTrue(marker.exists());
        assertTrue(PurchasesManager.premiumOverride);
        assertTrue(PurchasesManager.isPremiumFree());
        assertFalse("the store's premium state is untouched", SubscriptionManager.isPremium);

        deliver(DEACTIVATE, () -> !marker.exists());
        assertFalse(marker.exists());
        assertFalse(PurchasesManager.premiumOverride);
        assertFalse(PurchasesManager.isPremiumFree());
    }

    /** A release build refuses the code: it removes the markers an earlier debug install left and clears the overrides. */
    @Test
    public void releaseBuildRefusesAndClears() throws Exception {
        buildIs(false);
        File ignore = new File(app.getFilesDir(), "ignorepurchases");
        // createNewFile returns true only when the file did not exist yet, so these assertions
        // also show no earlier test left the markers behind.
        assertTrue(marker.createNewFile());
        assertTrue(ignore.createNewFile());
        deliver(ACTIVATE, () -> !marker.exists() && !ignore.exists());
        assertFalse(marker.exists());
        assertFalse(ignore.exists());
        assertFalse(PurchasesManager.premiumOverride);
        assertFalse(PurchasesManager.ignorePurchasesFile);
        assertFalse(PurchasesManager.isPremiumFree());
    }
}
