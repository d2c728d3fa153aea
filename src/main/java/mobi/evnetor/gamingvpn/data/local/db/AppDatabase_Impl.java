/*
 * Sets up Room storage for the single `apps` table: the SQLite open helper, the invalidation
 * tracker and a lazily built DAO. createOpenHelper hands Room a delegate whose methods Room
 * invokes as the database is created, dropped, opened, migrated or checked, and then builds the
 * real helper through the configured factory. The tracker and the DAO both depend on this
 * instance, which onOpen stores as the live database before tracking and user callbacks start.
 */
package mobi.evnetor.gamingvpn.data.local.db;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.AppDaoImpl;
import unnamed.AppsDao;

public final class AppDatabase_Impl extends AppDatabase {
    public volatile AppDaoImpl _appsDao;

    @NonNull
    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
        // Delegate version 2 has to match the version in the @Database annotation; the first hash
        // passed at the end is the same value createAllTables writes into room_master_table.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
                // Boolean flags are stored as INTEGER columns, and every column except the
                // AUTOINCREMENT key may hold NULL.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `apps` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `packageName` TEXT, `appLabel` TEXT, `isGame` INTEGER, `isNew` INTEGER, `isSelected` INTEGER)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 keeps one identity row, which INSERT OR REPLACE overwrites
                // instead of duplicating.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'de9adddc53f9fb32aa5b022e64f135bd')");
            }

            @Override
            public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `apps`");
            }

            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker starts and before callbacks run, so both see
                // the open database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
                // No FTS tables are declared here (the shadow table map in
                // createInvalidationTracker is empty), so this finds no triggers to drop.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            @NonNull
            public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull SupportSQLiteDatabase _db) {
                // Expected shape of `apps`: every column nullable, with `id` at primary key
                // position 1 and the rest at 0.
                final HashMap<String, TableInfo.Column> _columnsApps = new HashMap<String, TableInfo.Column>(6);
                _columnsApps.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, 1));
                _columnsApps.put("packageName", new TableInfo.Column("packageName", "TEXT", false, 0, null, 1));
                _columnsApps.put("appLabel", new TableInfo.Column("appLabel", "TEXT", false, 0, null, 1));
                _columnsApps.put("isGame", new TableInfo.Column("isGame", "INTEGER", false, 0, null, 1));
                _columnsApps.put("isNew", new TableInfo.Column("isNew", "INTEGER", false, 0, null, 1));
                _columnsApps.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", false, 0, null, 1));
                final HashSet _foreignKeysApps = new HashSet<>(0);
                final HashSet _indicesApps = new HashSet<>(0);
                final TableInfo _infoApps = new TableInfo("apps", _columnsApps, _foreignKeysApps, _indicesApps);
                // Comparing with the table as it exists on disk means any difference in columns,
                // types, nullability or key position fails the open and reports both shapes.
                final TableInfo _existingApps = TableInfo.read(_db, "apps");
                if (!_infoApps.equals(_existingApps)) {
                    return new RoomOpenHelper.ValidationResult(false, "apps(mobi.evnetor.gamingvpn.data.local.db.entity.Apps).\n"
                            + " Expected:\n" + _infoApps + "\n"
                            + " Found:\n" + _existingApps);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "de9adddc53f9fb32aa5b022e64f135bd", "13666016087aba50569aa7e86fff166a");
        // The helper takes its name from the configuration, which is "gameDb" when built through
        // AppDatabase.getInstance.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(
                configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @NonNull
    @Override
    public final InvalidationTracker createInvalidationTracker() {
        final HashMap _shadowTablesMap = new HashMap<>(0);
        final HashMap _viewTables = new HashMap<>(0);
        // Only `apps` is watched; the maps are empty because no views or FTS shadow tables exist.
        final InvalidationTracker _tracker = new InvalidationTracker(this, _shadowTablesMap, _viewTables, "apps");
        return _tracker;
    }

    @NonNull
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // The DAO declares no type converters, so it maps to an empty list.
        _typeConvertersMap.put(AppsDao.class, Collections.EMPTY_LIST);
        return _typeConvertersMap;
    }

    @Override
    public void clearAllTables() {
        // Empties apps, the only table, in one transaction.
        super.assertNotMainThread();
        // The writable database is fetched before the transaction so that the cleanup in finally
        // can use it.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `apps`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint and VACUUM run after endTransaction because SQLite refuses VACUUM
            // inside a transaction, and the inTransaction check skips it when an outer transaction
            // is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final AppsDao getDao() {
        // Double-checked locking: the volatile field lets later callers skip the lock, and the
        // second null check inside it keeps two threads from each creating an AppDaoImpl.
        if (_appsDao != null) {
            return _appsDao;
        } else {
            synchronized(this) {
                if(_appsDao == null) {
                    _appsDao = new AppDaoImpl(this);
                }
                return _appsDao;
            }
        }
    }
}
