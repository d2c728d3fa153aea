/*
 * Checks that the cross-promotion manager reads providers only for sister apps that are installed.
 * The shadow package manager is given one sister app with a launcher activity. The same provider
 * class is then published under two authorities, one of them for a package that has no activity at
 * all. The manager reports through a callback, so the test polls the main looper until a record
 * arrives. It then checks the record and the package written to default shared preferences.
 */
package com.syvano.core.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import java.util.concurrent.atomic.AtomicReference;
import mobi.evnetor.gamingvpn.AppTestBase;
import mobi.evnetor.gamingvpn.ui.App;
import model.PromotionRecord;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionManagerTest extends AppTestBase {
    /** Stand-in for a sister app's CPProvider: one row promoting this app, with the time given by the authority. */
    public static class SisterProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "target_package", "utc_time"});
            // The time depends on the authority: 100 for authorities starting with com.syvano, 900
            // for any other. The asserted 100 therefore shows which provider's row was taken.
            cursor.addRow(new Object[] {1L, "mobi.evnetor.gamingvpn", uri.getAuthority().startsWith("com.syvano") ? 100L : 900L});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The installed sister app's record is picked and kept; a provider of an app that is not installed is skipped. */
    @Test
    public void readsInstalledSisterProviders() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName launcher = new ComponentName("com.syvano.hypervpn", "com.syvano.hypervpn.Main");
        // Gives the first package a MAIN/LAUNCHER activity, the only sign of installation the test
        // sets up; the second authority's package gets none.
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        Robolectric.buildContentProvider(SisterProvider.class).create("com.syvano.hypervpn.CPProvider");
        Robolectric.buildContentProvider(SisterProvider.class).create("com.valsalor.netoptimizer.CPProvider");

        AtomicReference<PromotionRecord> found = new AtomicReference<>();
        CrossPromotionManager.fetchTarget(app, (current, record) -> found.set(record));
        // Up to 100 rounds of 20 ms, about two seconds; if no record arrives, found stays null and
        // the first assertion fails with a NullPointerException.
        for (int i = 0; i < 100 && found.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("com.syvano.hypervpn", found.get().getTargetPackage());
        assertEquals(100L, found.get().getUtcTime());
        assertEquals("com.syvano.hypervpn", PreferenceManager.getDefaultSharedPreferences(app).getString("cp_target_package", ""));
    }
}
