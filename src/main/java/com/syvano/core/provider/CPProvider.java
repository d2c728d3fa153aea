package com.syvano.core.provider;

import app.recycler.util.BgnUtils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

/**
 * Exposes one table of cross promotion records to the packages in
 * CrossPromotionManager.targetPackages. The database opens on a background thread, and each
 * operation waits for it.
 */
public class CPProvider extends ContentProvider {

    //---------- Database specific content provider code -------------------
    // cross promotions
    public static Uri buildContentUri(String targetPackage) {
        String authority = targetPackage + ".CPProvider";
        return Uri.parse("content://" + authority + "/cross_promotions");
    }

    // database constants
    private static final String DATABASE_TABLE = "cross_promotions";
    private static HashMap<String, String> projectionMap = null;
    static final UriMatcher uriMatcher;
    static final int CROSS_PROMOTIONS_LIST = 1;

    //---------- Basic provider code -------------------
    // authority & uri string
    static String authority = "";
    /**
     * These stay empty until onCreate fills them from this app's package name.
     */
    static String contentUriString = "";
    static Uri contentUri = Uri.parse("");

    // object to hold the CROSS PROMOTIONS database instance
    private SQLiteDatabase db;
    private boolean creationFailed = false;
    private final Object lock = new Object();

    @Override
    public boolean onCreate() {

        authority = getContext().getPackageName() + ".CPProvider";
        contentUriString = "content://" + authority + "/cross_promotions";
        contentUri = Uri.parse(contentUriString);

        // uriMatcher is static and created empty, so the authority can only be registered here,
        // once the package name is known.
        uriMatcher.addURI(authority, "cross_promotions", CROSS_PROMOTIONS_LIST);

        Context context = getContext();
        // The database opens off the main thread so onCreate returns at once. Calls that need it
        // block in waitForDatabase.
        BgnUtils.runOffMainThread(() -> createDatabase(context));

        return true;
    }

    private void createDatabase(Context context) {
        synchronized (lock) {
            try {
                /* Create a write able database which will trigger its creation if it doesn't already exist. */
                db = new CPDatabaseHelper(context).getWritableDatabase();
            } catch (Exception e) {
                Log.e("CPProvider", "onCreate: Failed to create database.", e);
                // The flag is set before the finally block notifies, so woken waiters return false
                // instead of using a null db.
                this.creationFailed = true;
                if (BgnUtils.isDebuggable()) {
                    // In debuggable builds the failure is rethrown on the background thread.
                    // finally still wakes the waiters first.
                    throw new RuntimeException(e);
                }
            } finally {
                // Wake any thread that's waiting.
                lock.notifyAll();
            }
        }
    }

    /**
     * This method will wait until the database is created or its creation has failed.
     *
     * @return True if the database is successfully created, false if the wait was interrupted or the creation failed.
     */
    private boolean waitForDatabase() {
        synchronized (lock) {
            // Returns at once if creation has already finished, successfully or not.
            while (db == null && !creationFailed) {
                try {
                    // Wait for the database to be created an infinite amount of time
                    // or until the creation has failed.
                    lock.wait();
                } catch (InterruptedException ignored) {
                    // An interrupted wait counts as failure. Callers then return 0 or null.
                    return false;
                }
            }

            return !creationFailed;
        }
    }

    /**
     * Returns 0 to callers outside targetPackages or when the database is unavailable.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Allow delete operation only from the target packages.
        if (!CrossPromotionManager.targetPackages.contains(getCallingPackage()))
            return 0;

        if (!waitForDatabase())
            return 0;

        int count = 0;
        switch (uriMatcher.match(uri)) {
            case CROSS_PROMOTIONS_LIST:
                count = db.delete(DATABASE_TABLE, selection, selectionArgs);
                break;
            default:
                // Unknown URIs throw here, while query falls back to the table.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A change is notified for every matched delete, even when no rows were removed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        // Allow type operation only from the target packages.
        if (!CrossPromotionManager.targetPackages.contains(getCallingPackage()))
            return null;

        switch (uriMatcher.match(uri)) {
            // Get all cross promotions.
            case CROSS_PROMOTIONS_LIST:
                return "vnd.android.cursor.dir/crosspromotions";

            default:
                return null;
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Allow insert operation only from the target packages.
        if (!CrossPromotionManager.targetPackages.contains(getCallingPackage()))
            return null;

        // Insert ignores the URI path and always writes to the table.
        if (!waitForDatabase())
            return null;

        // Add a new cross promotion record
        long rowID = db.insert(DATABASE_TABLE, "", values);
        // If record is added successfully
        if (rowID > 0) {
            // insert returns -1 on failure, so only real rows get a URI, e.g. row 7 gives
            // .../cross_promotions/7 under this app's authority.
            Uri contacts = ContentUris.withAppendedId(contentUri, rowID);
            getContext().getContentResolver().notifyChange(contacts, null);
            return contacts;
        }

        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        // Allow query operation only from the target packages.
        if (!CrossPromotionManager.targetPackages.contains(getCallingPackage()))
            return null;

        if (!waitForDatabase())
            return null;

        // SQLiteQueryBuilder is a helper class that creates the proper SQL syntax for us.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(DATABASE_TABLE);

        // An unmatched URI still queries the table, just without the projection map.
        switch (uriMatcher.match(uri)) {
            // Maps all database column names.
            case CROSS_PROMOTIONS_LIST:
                qb.setProjectionMap(projectionMap);
                break;
        }

        // By default sort on the "_id" column.
        if (sortOrder == null || sortOrder.equals("")) {
            // Rows default to ascending _id, so readers that keep the last matching row get the
            // highest id.
            sortOrder = "_id";
        }

        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // Register to watch a content URI for changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        // Allow update operation only from the target packages.
        if (!CrossPromotionManager.targetPackages.contains(getCallingPackage()))
            return 0;

        if (!waitForDatabase())
            return 0;

        int count = 0;
        switch (uriMatcher.match(uri)) {
            case CROSS_PROMOTIONS_LIST:
                // Same rules as delete: unknown URIs throw, and matched updates always notify.
                count = db.update(DATABASE_TABLE, values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    // Static initializes this class/provider.
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    }
}
