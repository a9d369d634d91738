/*
 * Concrete Room database that creates or checks the two card tables when the file opens, empties
 * them on request, and hands out one shared DAO. createOpenHelper wraps a RoomOpenHelper delegate
 * in the configured helper factory. The delegate creates the tables on first open and compares the
 * live schema with the expected one after a migration. On each open it stores the handle and
 * starts invalidation tracking before running registered callbacks.
 */
package com.mt.potovdomkerashs.lvnyssa.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO, volatile so a thread that reads it as non-null outside the lock also sees a fully
   * constructed instance.
   */
  private volatile DataDao _dataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Here cid and server_id are INTEGER NOT NULL, but in CardItems below they are nullable
        // TEXT, so the same-named columns compare and sort differently in the two tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CardCategoryItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_type` TEXT, `cid` INTEGER NOT NULL, `category_name` TEXT, `isDownloaded` INTEGER NOT NULL, `server_id` INTEGER NOT NULL, `lastDate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CardItems` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image_url` TEXT, `server_id` TEXT, `cid` TEXT, `isDownloaded` INTEGER NOT NULL, `lastDate` TEXT)");
        // Room keeps the schema identity hash in this master table; the string written below is
        // the same one passed as the first hash argument to RoomOpenHelper, so the two must change
        // together.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"64f1e6a2b42429ac40336ec5515fa5eb\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two entity tables are dropped; room_master_table stays, and createAllTables
        // later rewrites its row with INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `CardCategoryItems`");
        _db.execSQL("DROP TABLE IF EXISTS `CardItems`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and invalidation tracking started before the user callbacks run, so
        // work they do through the database finds it ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected shape of each table and compares it with what TableInfo.read finds
        // in the file. Any difference in a column's type, not-null flag or primary-key position
        // throws, which stops the open before DAO queries run on a mismatched table. Column
        // arguments are name, type, not-null and primary-key position, which is 1 for id and 0
        // otherwise.
        final HashMap<String, TableInfo.Column> _columnsCardCategoryItems = new HashMap<String, TableInfo.Column>(7);
        _columnsCardCategoryItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCardCategoryItems.put("category_type", new TableInfo.Column("category_type", "TEXT", false, 0));
        _columnsCardCategoryItems.put("cid", new TableInfo.Column("cid", "INTEGER", true, 0));
        _columnsCardCategoryItems.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
        _columnsCardCategoryItems.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsCardCategoryItems.put("server_id", new TableInfo.Column("server_id", "INTEGER", true, 0));
        _columnsCardCategoryItems.put("lastDate", new TableInfo.Column("lastDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardCategoryItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardCategoryItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardCategoryItems = new TableInfo("CardCategoryItems", _columnsCardCategoryItems, _foreignKeysCardCategoryItems, _indicesCardCategoryItems);
        final TableInfo _existingCardCategoryItems = TableInfo.read(_db, "CardCategoryItems");
        if (! _infoCardCategoryItems.equals(_existingCardCategoryItems)) {
          throw new IllegalStateException("Migration didn't properly handle CardCategoryItems(com.mt.potovdomkerashs.lvnyssa.room.CardCategoryItems).\n"
                  + " Expected:\n" + _infoCardCategoryItems + "\n"
                  + " Found:\n" + _existingCardCategoryItems);
        }
        final HashMap<String, TableInfo.Column> _columnsCardItems = new HashMap<String, TableInfo.Column>(6);
        _columnsCardItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCardItems.put("image_url", new TableInfo.Column("image_url", "TEXT", false, 0));
        _columnsCardItems.put("server_id", new TableInfo.Column("server_id", "TEXT", false, 0));
        _columnsCardItems.put("cid", new TableInfo.Column("cid", "TEXT", false, 0));
        _columnsCardItems.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0));
        _columnsCardItems.put("lastDate", new TableInfo.Column("lastDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCardItems = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCardItems = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCardItems = new TableInfo("CardItems", _columnsCardItems, _foreignKeysCardItems, _indicesCardItems);
        final TableInfo _existingCardItems = TableInfo.read(_db, "CardItems");
        if (! _infoCardItems.equals(_existingCardItems)) {
          throw new IllegalStateException("Migration didn't properly handle CardItems(com.mt.potovdomkerashs.lvnyssa.room.CardItems).\n"
                  + " Expected:\n" + _infoCardItems + "\n"
                  + " Found:\n" + _existingCardItems);
        }
      }
    }, "64f1e6a2b42429ac40336ec5515fa5eb", "dc76dcbb8b9d7bc0cfb047f5cb7d42df");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both tables are tracked, so writes to either one notify observers registered for that table.
    return new InvalidationTracker(this, "CardCategoryItems","CardItems");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the deletes, checkpoint and VACUUM below block
    // on disk I/O.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction: if either fails, setTransactionSuccessful is skipped
      // and endTransaction rolls both back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `CardCategoryItems`");
      _db.execSQL("DELETE FROM `CardItems`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction whether or not the deletes succeeded; the checkpoint copies
      // write-ahead-log pages into the main file, and the cursor is closed at once because only
      // the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it runs only when no outer transaction is
      // still open on this connection; it rebuilds the file to give back the space of the deleted
      // rows.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DataDao dataDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // null check inside the lock stops two racing threads from each building one.
    if (_dataDao != null) {
      return _dataDao;
    } else {
      synchronized(this) {
        if(_dataDao == null) {
          _dataDao = new DataDao_Impl(this);
        }
        return _dataDao;
      }
    }
  }
}
