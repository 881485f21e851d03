/*
 * Room's implementation of AppDatabase. Its open helper creates or drops the AppEntity table
 * through the delegate and checks the stored identity hash on each open. It also connects the
 * invalidation tracker to AppEntity. It hands out a single AppEntityDAO_Impl, built on first
 * request and kept for the life of this database object.
 */
package com.android.devicecontrol.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * Room database implementation: opens devicecontrol.db at version 1 with the AppEntity table and
 * hands out the AppEntityDAO_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Volatile so that the unlocked read in appEntityDAO sees a DAO that another thread has finished
  // building.
  private volatile AppEntityDAO _appEntityDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper stores the identity hash in room_master_table and checks it on each open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only id is NOT NULL and is the primary key. The other three text columns accept null,
        // matching AppEntity fields that are never set.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppEntity` (`id` TEXT NOT NULL, `packageName` TEXT, `versionCode` TEXT, `installationDate` TEXT, PRIMARY KEY(`id`))");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AppEntity`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Hands the opened database to the invalidation tracker, so that observers of AppEntity
        // learn about writes.
        internalInitInvalidationTracker(_db);
      }
    }, "app_entity_v1");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "AppEntity");
  }

  @Override
  public void clearAllTables() {
    // The delete runs inside a Room transaction. If it throws, endTransaction runs without
    // setTransactionSuccessful, so no rows are removed.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    try {
      beginTransaction();
      _db.execSQL("DELETE FROM `AppEntity`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public AppEntityDAO appEntityDAO() {
    // This is double-checked locking. Once the DAO exists, the fast path skips the lock. Inside
    // the lock, the second check keeps two threads from each building a DAO.
    if (_appEntityDAO != null) {
      return _appEntityDAO;
    }
    synchronized (this) {
      if (_appEntityDAO == null) {
        _appEntityDAO = new AppEntityDAO_Impl(this);
      }
      return _appEntityDAO;
    }
  }
}
