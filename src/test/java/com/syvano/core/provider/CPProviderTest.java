/*
 * Exercises the cross-promotion content provider's caller check through the app's content
 * resolver. With the calling package set to one it does not list, insert and query both return
 * null. With a listed package, one row can be inserted, updated, read back and deleted.
 */
package com.syvano.core.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import mobi.evnetor.gamingvpn.AppTestBase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CPProviderTest extends AppTestBase {
    /** A listed sister app reads and writes cross-promotion rows; an unknown package gets nothing. */
    @Test
    public void onlyListedCallersUseRows() {
        // Registers the provider under this authority so the resolver routes the URI built below
        // to it.
        CPProvider provider = Robolectric.setupContentProvider(CPProvider.class, "mobi.evnetor.gamingvpn.CPProvider");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = CPProvider.buildContentUri("mobi.evnetor.gamingvpn");
        ContentValues row = new ContentValues();
        row.put("target_package", "com.syvano.hypervpn");
        row.put("utc_time", 1234L);

        // Robolectric's shadow fakes the calling package the provider sees on each call until it
        // is set again.
        shadowOf(provider).setCallingPackage("com.unknown.app");
        assertNull(resolver.insert(uri, row));
        assertNull(resolver.query(uri, null, null, null, null));

        shadowOf(provider).setCallingPackage("com.syvano.hypervpn");
        assertNotNull(resolver.insert(uri, row));
        row.put("utc_time", 5678L);
        // The selection matches only the row just inserted, so exactly one row changes, its time
        // moving from 1234 to 5678.
        assertEquals(1, resolver.update(uri, row, "target_package = ?", new String[] {"com.syvano.hypervpn"}));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            cursor.moveToFirst();
            assertEquals(5678L, cursor.getLong(cursor.getColumnIndex("utc_time")));
        }
        assertEquals(1, resolver.delete(uri, "target_package = ?", new String[] {"com.syvano.hypervpn"}));
    }
}
