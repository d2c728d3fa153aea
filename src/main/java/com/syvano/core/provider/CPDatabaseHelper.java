/*
 * Opens the local SQLite database that holds cross-promotion rows, each a target package name with
 * a time, and creates its single table on first use.
 */
package com.syvano.core.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CPDatabaseHelper extends SQLiteOpenHelper {
    CPDatabaseHelper(Context context) {
        super(context, "cross_promotions", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(" CREATE TABLE cross_promotions (_id INTEGER PRIMARY KEY AUTOINCREMENT,  target_package TEXT NOT NULL,  utc_time INTEGER NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards every stored row and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS cross_promotions");
        this.onCreate(db);
    }
}
