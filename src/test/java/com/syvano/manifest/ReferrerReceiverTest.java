/*
 * Sends the Play install-referrer broadcast twice and checks the UTM string analytics stores in
 * default shared preferences. The second referrer must leave the first one in place.
 */
package com.syvano.manifest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest extends AppTestBase {
    private static final String UTM = "com.acmeapps.analyticsmodule.UTM_DATA";

    private static void deliver(App app, String referrer, String expected) throws InterruptedException {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Always waits 50 rounds of 20 ms, about one second, instead of polling for a change. On
        // the second call the expected value is already stored before delivery, so a poll would
        // return at once and miss an overwrite.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, prefs.getString(UTM, null));
    }

    /** The Play install-referrer broadcast reaches analytics, which keeps the first referrer of the install only. */
    @Test
    public void referrerReachesAnalyticsOnce() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        deliver(app, "utm_source=promo&utm_medium=banner", "utm_source=promo&utm_medium=banner");
        deliver(app, "utm_source=other&utm_medium=ad", "utm_source=promo&utm_medium=banner");
    }
}
