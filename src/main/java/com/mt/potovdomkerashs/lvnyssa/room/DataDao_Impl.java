/*
 * Room's implementation of DataDao, turning each DAO call into bound SQLite statements on the
 * shared RoomDatabase. The constructor prepares two insertion adapters and two reusable update
 * statements once. Inserts and updates each run in their own transaction, so a failure rolls back.
 * The four queries take a pooled RoomSQLiteQuery, read the cursor into entity objects or a count,
 * then close the cursor and release the query in a finally block. Bind indexes must follow the
 * order of the placeholders in each SQL string.
 */
package com.mt.potovdomkerashs.lvnyssa.room;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class DataDao_Impl implements DataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCardItems;

  private final EntityInsertionAdapter __insertionAdapterOfCardCategoryItems;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCardItemLastDate;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCardLastDate;

  public DataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCardItems = new EntityInsertionAdapter<CardItems>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes an insert with an id that already exists fail with a constraint
        // error instead of replacing the row. nullif(?, 0) turns an id of 0 into NULL so SQLite
        // picks the next AUTOINCREMENT value; a new card with id 0 inserted after rows 1 to 3 gets
        // id 4.
        return "INSERT OR ABORT INTO `CardItems`(`id`,`image_url`,`server_id`,`cid`,`isDownloaded`,`lastDate`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardItems value) {
        // Positions 1 to 6 follow the column list in createQuery; nullable strings go through
        // bindNull because bindString does not accept null.
        stmt.bindLong(1, value.getId());
        if (value.getImage_url() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getImage_url());
        }
        if (value.getServer_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getServer_id());
        }
        if (value.getCid() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCid());
        }
        stmt.bindLong(5, value.getIsDownloaded());
        if (value.getLastDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getLastDate());
        }
      }
    };
    this.__insertionAdapterOfCardCategoryItems = new EntityInsertionAdapter<CardCategoryItems>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `CardCategoryItems`(`id`,`category_type`,`cid`,`category_name`,`isDownloaded`,`server_id`,`lastDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CardCategoryItems value) {
        stmt.bindLong(1, value.getId());
        if (value.getCategory_type() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategory_type());
        }
        // cid and server_id are bound with bindLong here, matching this table's INTEGER NOT NULL
        // columns, whereas the CardItems adapter binds them as strings.
        stmt.bindLong(3, value.getCid());
        if (value.getCategory_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCategory_name());
        }
        stmt.bindLong(5, value.getIsDownloaded());
        stmt.bindLong(6, value.getServer_id());
        if (value.getLastDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLastDate());
        }
      }
    };
    // SharedSQLiteStatement compiles the UPDATE once and hands it out through acquire and release,
    // so every caller must release it after use.
    this.__preparedStmtOfUpdateCardItemLastDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CardItems SET lastDate=(?) WHERE cid=(?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCardLastDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE CardCategoryItems SET lastDate=(?) WHERE category_type=(?)";
        return _query;
      }
    };
  }

  @Override
  public void insertCardItems(CardItems obj) {
    // If insert throws, setTransactionSuccessful is skipped, endTransaction rolls the row back,
    // and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCardItems.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCardCategory(CardCategoryItems obj) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCardCategoryItems.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int UpdateCardItemLastDate(String last, int cid) {
    // The shared statement is acquired before the transaction and released last in the finally
    // block, after endTransaction, so it is returned even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCardItemLastDate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (last == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, last);
      }
      _argIndex = 2;
      // The int is compared with the TEXT column cid; SQLite gives the bound value the column's
      // text affinity, so 7 matches a stored "7" but not "07".
      _stmt.bindLong(_argIndex, cid);
      // Returns the number of rows changed, which is 0 when no card has that cid.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCardItemLastDate.release(_stmt);
    }
  }

  @Override
  public int UpdateCardLastDate(String last, String category_type) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCardLastDate.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (last == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, last);
      }
      _argIndex = 2;
      // A null category_type binds NULL, and category_type = NULL is never true in SQL, so nothing
      // is updated and 0 is returned.
      if (category_type == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, category_type);
      }
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCardLastDate.release(_stmt);
    }
  }

  @Override
  public List<CardItems> getCardItemDetails(int cid) {
    // Without the CAST, the TEXT server_id would sort as text and "9" would come before "10".
    // Under DESC, a server_id with no leading digits casts to 0 and comes after positive ids, and
    // NULL comes last.
    final String _sql = "SELECT * FROM CardItems WHERE cid=(?) ORDER BY CAST(server_id AS INTEGER) DESC";
    // Pooled query object with one argument slot; release in the finally block returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cid);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before the loop, so the column order of SELECT
      // * does not matter; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfImageUrl = _cursor.getColumnIndexOrThrow("image_url");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfLastDate = _cursor.getColumnIndexOrThrow("lastDate");
      // Sized from the cursor's row count; with no matching rows the loop never runs and an empty
      // list, not null, is returned.
      final List<CardItems> _result = new ArrayList<CardItems>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardItems _item;
        _item = new CardItems();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpImage_url;
        _tmpImage_url = _cursor.getString(_cursorIndexOfImageUrl);
        _item.setImage_url(_tmpImage_url);
        final String _tmpServer_id;
        _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final String _tmpCid;
        _tmpCid = _cursor.getString(_cursorIndexOfCid);
        _item.setCid(_tmpCid);
        final int _tmpIsDownloaded;
        _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.setIsDownloaded(_tmpIsDownloaded);
        final String _tmpLastDate;
        _tmpLastDate = _cursor.getString(_cursorIndexOfLastDate);
        _item.setLastDate(_tmpLastDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCardCount(int cid) {
    final String _sql = "SELECT COUNT(id) FROM CardItems WHERE cid=(?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, cid);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // COUNT always yields one row, so the 0 branch only covers an empty cursor; COUNT(id) equals
      // the row count because id is NOT NULL.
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

  @Override
  public int getCardCount() {
    // Counts every row of CardCategoryItems with no filter, so the query is acquired with 0
    // argument slots.
    final String _sql = "SELECT COUNT(id) FROM CardCategoryItems ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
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

  @Override
  public List<CardCategoryItems> getCardCategoryDetails(String category_type) {
    final String _sql = "SELECT * FROM CardCategoryItems WHERE category_type=(?) ORDER BY server_id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null category_type makes the WHERE clause match nothing, so the result is an empty list.
    if (category_type == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category_type);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCategoryType = _cursor.getColumnIndexOrThrow("category_type");
      final int _cursorIndexOfCid = _cursor.getColumnIndexOrThrow("cid");
      final int _cursorIndexOfCategoryName = _cursor.getColumnIndexOrThrow("category_name");
      final int _cursorIndexOfIsDownloaded = _cursor.getColumnIndexOrThrow("isDownloaded");
      final int _cursorIndexOfServerId = _cursor.getColumnIndexOrThrow("server_id");
      final int _cursorIndexOfLastDate = _cursor.getColumnIndexOrThrow("lastDate");
      final List<CardCategoryItems> _result = new ArrayList<CardCategoryItems>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CardCategoryItems _item;
        _item = new CardCategoryItems();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCategory_type;
        _tmpCategory_type = _cursor.getString(_cursorIndexOfCategoryType);
        _item.setCategory_type(_tmpCategory_type);
        final int _tmpCid;
        _tmpCid = _cursor.getInt(_cursorIndexOfCid);
        _item.setCid(_tmpCid);
        final String _tmpCategory_name;
        _tmpCategory_name = _cursor.getString(_cursorIndexOfCategoryName);
        _item.setCategory_name(_tmpCategory_name);
        final int _tmpIsDownloaded;
        _tmpIsDownloaded = _cursor.getInt(_cursorIndexOfIsDownloaded);
        _item.setIsDownloaded(_tmpIsDownloaded);
        final int _tmpServer_id;
        // server_id is INTEGER in this table, so the ORDER BY above is numeric; CardItems
        // casts its TEXT ids to sort the same way.
        _tmpServer_id = _cursor.getInt(_cursorIndexOfServerId);
        _item.setServer_id(_tmpServer_id);
        final String _tmpLastDate;
        _tmpLastDate = _cursor.getString(_cursorIndexOfLastDate);
        _item.setLastDate(_tmpLastDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
