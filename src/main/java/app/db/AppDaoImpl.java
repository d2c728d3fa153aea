/*
 * Implements AppDao over a RoomDatabase table named apps, storing AppEntry rows with an id, a
 * package name, a label and three Boolean flags kept as 0/1 integers. The constructor builds
 * statement adapters that bind an entry's fields to SQL placeholders, and insertOrReplaceAll and
 * delete run those adapters inside a transaction. The read methods acquire a pooled
 * RoomSQLiteQuery, bind the package name, walk a Cursor and rebuild AppEntry objects column by
 * column. Every read closes its cursor and releases its query in a finally block. insertAll and
 * getAppEntry forward to insertOrReplaceAll and findByPackageName, while getBoostState runs its
 * own query.
 */
package app.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppEntry;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDaoImpl implements AppDao {
  // The single database that every adapter, query and transaction in this class runs against; it
  // is handed to each adapter at construction.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AppEntry> __insertionAdapterOfAppEntry;

  // Used by insertOrReplaceAll, and through it by insertAll, to write whole lists of entries.
  private final EntityInsertionAdapter<AppEntry> __replacementAdapterOfAppEntry;

  // Used by delete, and matches rows by id only.
  private final EntityDeletionOrUpdateAdapter<AppEntry> __deletionAdapterOfAppEntry;

  private final EntityDeletionOrUpdateAdapter<AppEntry> __updateAdapterOfAppEntry;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPackage;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Builds every adapter once, up front; each one supplies its SQL through createQuery and its
  // parameter binding through bind, so callers only hand over AppEntry objects.
  public AppDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppEntry = new EntityInsertionAdapter<AppEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "INSERT OR ABORT INTO `apps` (`id`,`packageName`,`appLabel`,`isGame`,`isNew`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final AppEntry value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.packageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageName);
        }
        if (value.appName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appName);
        }
        final Integer _tmp;
        if (value.isGame == null) {
          _tmp = null;
        } else {
          _tmp = value.isGame ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isNew == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isNew ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isSelected == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isSelected ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
      }
    };
    // Binds in the column order of its SQL: id at 1, packageName at 2, appLabel at 3, then isGame,
    // isNew and isSelected at 4 to 6.
    this.__replacementAdapterOfAppEntry = new EntityInsertionAdapter<AppEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // With OR REPLACE, a row that clashes on a unique constraint is removed and this one is
        // written in its place, instead of the insert failing.
        return "INSERT OR REPLACE INTO `apps` (`id`,`packageName`,`appLabel`,`isGame`,`isNew`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final AppEntry value) {
        // A null id is bound as SQL NULL rather than skipped, so all six placeholders are always
        // filled.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.packageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageName);
        }
        // The entry's appName field is stored in the appLabel column.
        if (value.appName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appName);
        }
        final Integer _tmp;
        // Each nullable Boolean is stored as 1 for true, 0 for false and SQL NULL for null, so all
        // three states survive a round trip through the table.
        if (value.isGame == null) {
          _tmp = null;
        } else {
          _tmp = value.isGame ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isNew == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isNew ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isSelected == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isSelected ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfAppEntry = new EntityDeletionOrUpdateAdapter<AppEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "DELETE FROM `apps` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final AppEntry value) {
        // An entry with a null id binds NULL, and `id` = NULL is never true in SQL, so no row is
        // deleted.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
      }
    };
    this.__updateAdapterOfAppEntry = new EntityDeletionOrUpdateAdapter<AppEntry>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        return "UPDATE OR ABORT `apps` SET `id` = ?,`packageName` = ?,`appLabel` = ?,`isGame` = ?,`isNew` = ?,`isSelected` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement stmt,
          final AppEntry value) {
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.id);
        }
        if (value.packageName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.packageName);
        }
        if (value.appName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.appName);
        }
        final Integer _tmp;
        if (value.isGame == null) {
          _tmp = null;
        } else {
          _tmp = value.isGame ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isNew == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isNew ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isSelected == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isSelected ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_2);
        }
        if (value.id == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteByPackage = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM apps WHERE packageName=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM apps";
      }
    };
  }

  // No converters are needed, because the Boolean columns are turned into 0/1 inline in each bind
  // and read.
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(AppEntry entry) {
    // endTransaction() in the finally runs even when the adapter throws, while
    // setTransactionSuccessful() is reached only after a normal return.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__deletionAdapterOfAppEntry.handle(entry);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public AppEntry findByPackageName(String packageName) {
    // LIMIT 1 keeps only the first matching row, even when several rows share a package name.
    final String _sql = "SELECT * FROM apps WHERE packageName = ? LIMIT 1";
    // The second argument is the number of ? placeholders, which is one here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name binds NULL; packageName = NULL never matches, so the method then returns null.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    this.__db.assertNotSuspendingTransaction();
    // The query runs here, and the cursor belongs to this method, which closes it in the finally
    // below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so their order in the table does not matter; a missing column
      // throws.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfAppLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "appLabel");
      final int _cursorIndexOfIsGame = CursorUtil.getColumnIndexOrThrow(_cursor, "isGame");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      final AppEntry _result;
      // moveToFirst is false on an empty result, which leads to the null return below.
      if(_cursor.moveToFirst()) {
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpAppLabel;
        if (_cursor.isNull(_cursorIndexOfAppLabel)) {
          _tmpAppLabel = null;
        } else {
          _tmpAppLabel = _cursor.getString(_cursorIndexOfAppLabel);
        }
        final Integer _tmpIsGame;
        if (_cursor.isNull(_cursorIndexOfIsGame)) {
          _tmpIsGame = null;
        } else {
          _tmpIsGame = _cursor.getInt(_cursorIndexOfIsGame);
        }
        final Boolean _tmpIsGame_1;
        if (_tmpIsGame == null) {
          _tmpIsGame_1 = null;
        } else {
          // Any nonzero stored value reads as true (2 becomes true, for example), and NULL stays
          // null.
          _tmpIsGame_1 = _tmpIsGame != 0;
        }
        final Integer _tmpIsNew;
        if (_cursor.isNull(_cursorIndexOfIsNew)) {
          _tmpIsNew = null;
        } else {
          _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew);
        }
        final Boolean _tmpIsNew_1;
        if (_tmpIsNew == null) {
          _tmpIsNew_1 = null;
        } else {
          _tmpIsNew_1 = _tmpIsNew != 0;
        }
        final Integer _tmpIsSelected;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmpIsSelected = null;
        } else {
          _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        final Boolean _tmpIsSelected_1;
        if (_tmpIsSelected == null) {
          _tmpIsSelected_1 = null;
        } else {
          _tmpIsSelected_1 = _tmpIsSelected != 0;
        }
        // The constructor takes the five data values but not id, so id is set on the field
        // afterwards.
        _result = new AppEntry(_tmpPackageName,_tmpAppLabel,_tmpIsGame_1,_tmpIsNew_1,_tmpIsSelected_1);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when reading throws; the query
      // must not be used after release.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrReplaceAll(List<AppEntry> entity) {
    this.__db.assertNotSuspendingTransaction();
    // All entries go in one transaction. If any insert throws, setTransactionSuccessful is skipped
    // and endTransaction rolls back the rows already written, so the list lands whole or not at
    // all.
    this.__db.beginTransaction();
    try {
      this.__replacementAdapterOfAppEntry.insert(entity);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public List<AppEntry> getAll() {
    // GROUP BY packageName yields one row per package name, and SQLite takes the other columns
    // from one of the rows in each group; the groups already differ by packageName, so DISTINCT
    // has nothing further to drop.
    final String _sql = "SELECT DISTINCT * FROM apps GROUP BY packageName";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "packageName");
      final int _cursorIndexOfAppLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "appLabel");
      final int _cursorIndexOfIsGame = CursorUtil.getColumnIndexOrThrow(_cursor, "isGame");
      final int _cursorIndexOfIsNew = CursorUtil.getColumnIndexOrThrow(_cursor, "isNew");
      final int _cursorIndexOfIsSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "isSelected");
      // getCount only sizes the list up front; the loop still decides how many items are added.
      final List<AppEntry> _result = new ArrayList<AppEntry>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row; an empty table
      // gives an empty list, not null.
      while(_cursor.moveToNext()) {
        final AppEntry _item;
        final String _tmpPackageName;
        if (_cursor.isNull(_cursorIndexOfPackageName)) {
          _tmpPackageName = null;
        } else {
          _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        }
        final String _tmpAppLabel;
        if (_cursor.isNull(_cursorIndexOfAppLabel)) {
          _tmpAppLabel = null;
        } else {
          _tmpAppLabel = _cursor.getString(_cursorIndexOfAppLabel);
        }
        final Integer _tmpIsGame;
        if (_cursor.isNull(_cursorIndexOfIsGame)) {
          _tmpIsGame = null;
        } else {
          _tmpIsGame = _cursor.getInt(_cursorIndexOfIsGame);
        }
        final Boolean _tmpIsGame_1;
        if (_tmpIsGame == null) {
          _tmpIsGame_1 = null;
        } else {
          _tmpIsGame_1 = _tmpIsGame != 0;
        }
        final Integer _tmpIsNew;
        if (_cursor.isNull(_cursorIndexOfIsNew)) {
          _tmpIsNew = null;
        } else {
          _tmpIsNew = _cursor.getInt(_cursorIndexOfIsNew);
        }
        final Boolean _tmpIsNew_1;
        if (_tmpIsNew == null) {
          _tmpIsNew_1 = null;
        } else {
          _tmpIsNew_1 = _tmpIsNew != 0;
        }
        final Integer _tmpIsSelected;
        if (_cursor.isNull(_cursorIndexOfIsSelected)) {
          _tmpIsSelected = null;
        } else {
          _tmpIsSelected = _cursor.getInt(_cursorIndexOfIsSelected);
        }
        final Boolean _tmpIsSelected_1;
        if (_tmpIsSelected == null) {
          _tmpIsSelected_1 = null;
        } else {
          _tmpIsSelected_1 = _tmpIsSelected != 0;
        }
        // Each row gets a fresh AppEntry, with id assigned after construction as in
        // findByPackageName.
        _item = new AppEntry(_tmpPackageName,_tmpAppLabel,_tmpIsGame_1,_tmpIsNew_1,_tmpIsSelected_1);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // As in findByPackageName, cleanup runs on every exit path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByPackageName(String packageName) {
    // COUNT(*) returns exactly one row even when nothing matches, so an unknown package gives 0.
    final String _sql = "SELECT COUNT(*) FROM apps WHERE packageName=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in findByPackageName, a null name binds NULL, and the count then comes back 0.
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The else branch only guards against an empty cursor; the count itself is read from column
      // 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Both list-insert entry points share one adapter and one transaction path, so duplicates are
  // replaced rather than rejected.
  @Override
  public void insertAll(List<AppEntry> apps) {
    // Same REPLACE insert as insertOrReplaceAll.
    insertOrReplaceAll(apps);
  }

  // Returns null when no row has that package name.
  @Override
  public AppEntry getAppEntry(String packageName) {
    // Same query as findByPackageName.
    return findByPackageName(packageName);
  }

  // Returns 1 only when the first row for the package has both isGame and isSelected nonzero;
  // otherwise it returns 0.
  @Override
  public int getBoostState(String packageName) {
    // SQL AND over the stored flags works like this: isGame 1 with isSelected 1 gives 1, isGame 1
    // with isSelected 0 gives 0, and 0 AND NULL also gives 0.
    final String _sql = "SELECT isGame AND isSelected FROM apps WHERE packageName = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // No row, or a NULL flag, reads as 0.
      return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
