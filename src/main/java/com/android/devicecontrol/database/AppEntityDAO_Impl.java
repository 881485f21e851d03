/*
 * Implements the AppEntity data access on a RoomDatabase. A reusable insertion adapter binds the
 * four string columns into an INSERT OR ABORT statement. The two queries each acquire a pooled
 * RoomSQLiteQuery, run it through the database, and copy cursor rows into new AppEntity objects
 * through their setters. Both query methods close the cursor and release the statement in a
 * finally block, so the pooled statement is returned even when a column lookup or a read throws.
 */
package com.android.devicecontrol.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppEntityDAO_Impl implements AppEntityDAO {
  private final RoomDatabase db;

  // Built once in the constructor and reused for every insert; it holds both the INSERT text and
  // the column-binding logic.
  private final EntityInsertionAdapter insertionAdapter;

  public AppEntityDAO_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapter = new EntityInsertionAdapter<AppEntity>(db) {
      @Override
      public String createQuery() {
        // OR ABORT makes any constraint violation abort the statement and raise an exception,
        // rather than replacing or skipping the row.
        return "INSERT OR ABORT INTO `AppEntity`(`id`,`packageName`,`versionCode`,`installationDate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AppEntity value) {
        // Placeholders are 1-based and follow the column order of the INSERT. Each field is
        // checked for null, so a missing value is stored as SQL NULL instead of being passed to
        // bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getPackageName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPackageName());
        }
        if (value.getVersionCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVersionCode());
        }
        if (value.getInstallationDate() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getInstallationDate());
        }
      }
    };
  }

  @Override
  public void insert(AppEntity appEntity) {
    // The single insert runs inside a transaction. endTransaction in the finally block commits
    // only if setTransactionSuccessful was reached; otherwise it rolls back, so a failed insert
    // writes nothing.
    db.beginTransaction();
    try {
      insertionAdapter.insert(appEntity);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public AppEntity getById(String id) {
    final String _sql = "SELECT * FROM AppEntity WHERE id= ?";
    // Acquires a pooled statement sized for one argument; it must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL. Because id = NULL is never true in SQL, such a call finds no row
    // and returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = db.query(_statement);
    try {
      // Column indexes are looked up by name once before any row is read. A missing column throws
      // IllegalArgumentException instead of silently reading the wrong column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
      final int _cursorIndexOfInstallationDate = _cursor.getColumnIndexOrThrow("installationDate");
      final AppEntity _result;
      // Only the first row is mapped, so any further matching rows are ignored; an empty result
      // yields null.
      if(_cursor.moveToFirst()) {
        _result = new AppEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpVersionCode;
        _tmpVersionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _result.setVersionCode(_tmpVersionCode);
        final String _tmpInstallationDate;
        _tmpInstallationDate = _cursor.getString(_cursorIndexOfInstallationDate);
        _result.setInstallationDate(_tmpInstallationDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<AppEntity> getAll() {
    final String _sql = "SELECT * FROM AppEntity";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfVersionCode = _cursor.getColumnIndexOrThrow("versionCode");
      final int _cursorIndexOfInstallationDate = _cursor.getColumnIndexOrThrow("installationDate");
      // The list is presized to the cursor's row count. An empty table gives an empty list, never
      // null.
      final List<AppEntity> _result = new ArrayList<AppEntity>(_cursor.getCount());
      // The cursor starts before the first row, so each iteration maps exactly one row, in the
      // order the cursor yields them.
      while(_cursor.moveToNext()) {
        final AppEntity _item;
        _item = new AppEntity();
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpVersionCode;
        _tmpVersionCode = _cursor.getString(_cursorIndexOfVersionCode);
        _item.setVersionCode(_tmpVersionCode);
        final String _tmpInstallationDate;
        _tmpInstallationDate = _cursor.getString(_cursorIndexOfInstallationDate);
        _item.setInstallationDate(_tmpInstallationDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
