/*
 * Implements SearchHistoryDao on a RoomDatabase with an insertion adapter, a deletion adapter and
 * a shared delete-by-text statement, all built in the constructor. Each write runs in its own
 * transaction. getAll maps rows, ordered by time_long descending, into SearchHistoryDo objects,
 * closing the cursor and releasing the query in finally.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.project.aimotech.m110.db.table.SearchHistoryDo;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao_Impl implements SearchHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfSearchHistoryDo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfSearchHistoryDo;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public SearchHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSearchHistoryDo = new EntityInsertionAdapter<SearchHistoryDo>(__db) {
      @Override
      public String createQuery() {
        // The time field is stored in the time_long column; on a key conflict the older row is
        // replaced.
        return "INSERT OR REPLACE INTO `searchhistory`(`value`,`time_long`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryDo value) {
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
        stmt.bindLong(2, value.time);
      }
    };
    // Both delete overloads match on the value column, so deleting a record and deleting its text
    // remove the same rows.
    this.__deletionAdapterOfSearchHistoryDo = new EntityDeletionOrUpdateAdapter<SearchHistoryDo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `searchhistory` WHERE `value` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SearchHistoryDo value) {
        // A null value binds SQL NULL, and value = NULL is never true in SQL, so such a record
        // deletes nothing.
        if (value.value == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.value);
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM searchhistory WHERE value = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(SearchHistoryDo... shds) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistoryDo.insert(shds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(SearchHistoryDo shd) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfSearchHistoryDo.insert(shd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SearchHistoryDo shd) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfSearchHistoryDo.handle(shd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(String name) {
    // The shared statement is acquired before the transaction and released in finally, so it is
    // returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // For a null name, the NULL binding makes the equality test match no row, so the call
      // removes nothing.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<SearchHistoryDo> getAll() {
    final String _sql = "SELECT * FROM searchhistory order by time_long desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfValue = _cursor.getColumnIndexOrThrow("value");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time_long");
      final List<SearchHistoryDo> _result = new ArrayList<SearchHistoryDo>(_cursor.getCount());
      // Rows arrive newest first because of the descending sort on time_long, and an empty table
      // yields an empty list, never null.
      while(_cursor.moveToNext()) {
        final SearchHistoryDo _item;
        final String _tmpValue;
        _tmpValue = _cursor.getString(_cursorIndexOfValue);
        // The constructor takes only the value text, so the time is assigned afterwards from
        // time_long.
        _item = new SearchHistoryDo(_tmpValue);
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
