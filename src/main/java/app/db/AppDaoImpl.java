package app.db;

import A1.j_2;
import A1.k_2;
import A1.s_2;
import A1.w_2;
import A1.z_2;

import C1.a_2;
import C1.b_2;

import android.database.Cursor;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.entity.AppInfo;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDaoImpl implements AppDao {
  private final s_2 __db;

  private final k_2<AppInfo> __insertionAdapterOfAppInfo;

  private final k_2<AppInfo> __replacementAdapterOfAppInfo;

  private final j_2<AppInfo> __deletionAdapterOfAppInfo;

  private final j_2<AppInfo> __updateAdapterOfAppInfo;

  private final z_2 __preparedStmtOfDeleteByPackage;

  private final z_2 __preparedStmtOfDeleteAll;

  public AppDaoImpl(@NonNull final s_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfAppInfo = new k_2<AppInfo>(__db) {
      @Override
      @NonNull
      protected String e() {
        // With OR ABORT, a constraint conflict fails the statement and leaves the existing row in
        // place.
        return "INSERT OR ABORT INTO `apps` (`id`,`packageName`,`appLabel`,`isGame`,`isNew`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void i(@NonNull final E1.k_2 stmt,
          final AppInfo value) {
        // Placeholder indices 1 to 6 must follow the column order in the SQL string, or values
        // land silently in the wrong columns.
        if (value.id == null) {
          stmt.B0(1);
        } else {
          stmt.o0(1, value.id);
        }
        if (value.getPackageName() == null) {
          stmt.B0(2);
        } else {
          stmt.f0(2, value.getPackageName());
        }
        if (value.getAppLabel() == null) {
          stmt.B0(3);
        } else {
          stmt.f0(3, value.getAppLabel());
        }
        // A null Boolean stays NULL instead of becoming 0, so an unset flag remains distinct from
        // false.
        final Integer _tmp;
        if (value.isGame() == null) {
          _tmp = null;
        } else {
          _tmp = value.isGame() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.B0(4);
        } else {
          stmt.o0(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isNew() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isNew() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.B0(5);
        } else {
          stmt.o0(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isSelected() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isSelected() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.B0(6);
        } else {
          stmt.o0(6, _tmp_2);
        }
      }
    };
    this.__replacementAdapterOfAppInfo = new k_2<AppInfo>(__db) {
      @Override
      @NonNull
      protected String e() {
        // OR REPLACE removes any row that conflicts on a constraint and inserts the new one, which
        // insertOrReplaceAll relies on.
        return "INSERT OR REPLACE INTO `apps` (`id`,`packageName`,`appLabel`,`isGame`,`isNew`,`isSelected`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void i(@NonNull final E1.k_2 stmt,
          final AppInfo value) {
        if (value.id == null) {
          stmt.B0(1);
        } else {
          stmt.o0(1, value.id);
        }
        if (value.getPackageName() == null) {
          stmt.B0(2);
        } else {
          stmt.f0(2, value.getPackageName());
        }
        if (value.getAppLabel() == null) {
          stmt.B0(3);
        } else {
          stmt.f0(3, value.getAppLabel());
        }
        final Integer _tmp;
        if (value.isGame() == null) {
          _tmp = null;
        } else {
          _tmp = value.isGame() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.B0(4);
        } else {
          stmt.o0(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isNew() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isNew() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.B0(5);
        } else {
          stmt.o0(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isSelected() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isSelected() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.B0(6);
        } else {
          stmt.o0(6, _tmp_2);
        }
      }
    };
    this.__deletionAdapterOfAppInfo = new j_2<AppInfo>(__db) {
      @Override
      @NonNull
      protected String e() {
        // Matches on id only. A null id binds NULL, and `id = NULL` matches no row, so nothing is
        // deleted.
        return "DELETE FROM `apps` WHERE `id` = ?";
      }

      @Override
      protected void i(@NonNull final E1.k_2 stmt,
          final AppInfo value) {
        if (value.id == null) {
          stmt.B0(1);
        } else {
          stmt.o0(1, value.id);
        }
      }
    };
    this.__updateAdapterOfAppInfo = new j_2<AppInfo>(__db) {
      @Override
      @NonNull
      protected String e() {
        // The id is bound twice: index 1 sets the column and index 7 selects the row.
        return "UPDATE OR ABORT `apps` SET `id` = ?,`packageName` = ?,`appLabel` = ?,`isGame` = ?,`isNew` = ?,`isSelected` = ? WHERE `id` = ?";
      }

      @Override
      protected void i(@NonNull final E1.k_2 stmt,
          final AppInfo value) {
        if (value.id == null) {
          stmt.B0(1);
        } else {
          stmt.o0(1, value.id);
        }
        if (value.getPackageName() == null) {
          stmt.B0(2);
        } else {
          stmt.f0(2, value.getPackageName());
        }
        if (value.getAppLabel() == null) {
          stmt.B0(3);
        } else {
          stmt.f0(3, value.getAppLabel());
        }
        final Integer _tmp;
        if (value.isGame() == null) {
          _tmp = null;
        } else {
          _tmp = value.isGame() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.B0(4);
        } else {
          stmt.o0(4, _tmp);
        }
        final Integer _tmp_1;
        if (value.isNew() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.isNew() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.B0(5);
        } else {
          stmt.o0(5, _tmp_1);
        }
        final Integer _tmp_2;
        if (value.isSelected() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.isSelected() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.B0(6);
        } else {
          stmt.o0(6, _tmp_2);
        }
        // An id that matches no existing row updates nothing.
        if (value.id == null) {
          stmt.B0(7);
        } else {
          stmt.o0(7, value.id);
        }
      }
    };
    this.__preparedStmtOfDeleteByPackage = new z_2(__db) {
      @Override
      @NonNull
      public String e() {
        return "DELETE FROM apps WHERE packageName=?";
      }
    };
    this.__preparedStmtOfDeleteAll = new z_2(__db) {
      @Override
      @NonNull
      public String e() {
        return "DELETE FROM apps";
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Empty because the Booleans are converted to integers inline.
    return Collections.emptyList();
  }

  @Override
  public void delete(AppInfo entry) {
    // __db.i() in the finally runs even when the adapter throws, while __db.E() is reached only
    // after a normal return.
    this.__db.d();
    this.__db.e();
    try {
      this.__deletionAdapterOfAppInfo.j(entry);
      this.__db.E();
    } finally {
      this.__db.i();
    }
  }

  @Override
  public AppInfo findByPackageName(String packageName) {
    // LIMIT 1 keeps a single row even when several share the package name. A null name binds NULL,
    // which never matches, so the result is null.
    final String _sql = "SELECT * FROM apps WHERE packageName = ? LIMIT 1";
    final w_2 _statement = w_2.c(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.B0(_argIndex);
    } else {
      _statement.f0(_argIndex, packageName);
    }
    this.__db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfPackageName = a_2.e(_cursor, "packageName");
      final int _cursorIndexOfAppLabel = a_2.e(_cursor, "appLabel");
      final int _cursorIndexOfIsGame = a_2.e(_cursor, "isGame");
      final int _cursorIndexOfIsNew = a_2.e(_cursor, "isNew");
      final int _cursorIndexOfIsSelected = a_2.e(_cursor, "isSelected");
      final AppInfo _result;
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
        // id is not a constructor argument, so it is assigned after construction.
        _result = new AppInfo(_tmpPackageName,_tmpAppLabel,_tmpIsGame_1,_tmpIsNew_1,_tmpIsSelected_1);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
      } else {
        // When no row matches, the method returns null rather than throwing.
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including exceptions thrown while reading the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertOrReplaceAll(List<AppInfo> entity) {
    this.__db.d();
    this.__db.e();
    try {
      // The whole list passes through the replacement adapter within a single pair of __db calls.
      this.__replacementAdapterOfAppInfo.j(entity);
      this.__db.E();
    } finally {
      this.__db.i();
    }
  }

  @Override
  public List<AppInfo> getAll() {
    // GROUP BY packageName returns one row per package name, taking the other columns from one row
    // of the group with no defined choice. All NULL package names form a single group.
    final String _sql = "SELECT DISTINCT * FROM apps GROUP BY packageName";
    final w_2 _statement = w_2.c(_sql, 0);
    this.__db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfPackageName = a_2.e(_cursor, "packageName");
      final int _cursorIndexOfAppLabel = a_2.e(_cursor, "appLabel");
      final int _cursorIndexOfIsGame = a_2.e(_cursor, "isGame");
      final int _cursorIndexOfIsNew = a_2.e(_cursor, "isNew");
      final int _cursorIndexOfIsSelected = a_2.e(_cursor, "isSelected");
      // Pre-sized to the row count, and an empty table yields an empty list rather than null.
      final List<AppInfo> _result = new ArrayList<AppInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppInfo _item;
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
        _item = new AppInfo(_tmpPackageName,_tmpAppLabel,_tmpIsGame_1,_tmpIsNew_1,_tmpIsSelected_1);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countByPackageName(String packageName) {
    // A null package name binds NULL, which equals nothing, so the count is 0.
    final String _sql = "SELECT COUNT(*) FROM apps WHERE packageName=?";
    final w_2 _statement = w_2.c(_sql, 1);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.B0(_argIndex);
    } else {
      _statement.f0(_argIndex, packageName);
    }
    this.__db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) always yields exactly one row, so the fallback covers only an empty cursor.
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
}
