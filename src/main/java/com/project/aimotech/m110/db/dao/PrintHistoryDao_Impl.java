/*
 * Implements PrintHistoryDao on a RoomDatabase using an insertion adapter and a deletion adapter
 * built once in the constructor, with each write wrapped in a transaction. The three read methods
 * differ only in their SQL and bound arguments. Each acquires a pooled query and maps every cursor
 * row to a PrintHistoryDo by setting id, time and template id on a fresh object. Each then closes
 * the cursor and releases the query in finally.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.project.aimotech.m110.db.table.PrintHistoryDo;

import java.util.ArrayList;
import java.util.List;

public class PrintHistoryDao_Impl implements PrintHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfPrintHistoryDo;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPrintHistoryDo;

  public PrintHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrintHistoryDo = new EntityInsertionAdapter<PrintHistoryDo>(__db) {
      @Override
      public String createQuery() {
        // The timeMillis field is stored in the time_long column and templetId in templet_id; on a
        // key conflict the existing row is replaced.
        return "INSERT OR REPLACE INTO `printhistory`(`id`,`time_long`,`templet_id`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintHistoryDo value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.timeMillis);
        stmt.bindLong(3, value.templetId);
      }
    };
    // Deletion matches on id only, so the other fields of the passed object have no effect.
    this.__deletionAdapterOfPrintHistoryDo = new EntityDeletionOrUpdateAdapter<PrintHistoryDo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `printhistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintHistoryDo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insertAll(PrintHistoryDo... phds) {
    // A failure partway through the array skips setTransactionSuccessful, so endTransaction rolls
    // back every row this call had written.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrintHistoryDo.insert(phds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(PrintHistoryDo phd) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrintHistoryDo.insert(phd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(PrintHistoryDo phd) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfPrintHistoryDo.handle(phd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PrintHistoryDo> getAll() {
    // Sorting by time_long descending puts the most recent print first; rows with equal times come
    // back in no defined order.
    final String _sql = "SELECT * FROM printhistory order by time_long desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTimeMillis = _cursor.getColumnIndexOrThrow("time_long");
      final int _cursorIndexOfTempletId = _cursor.getColumnIndexOrThrow("templet_id");
      final List<PrintHistoryDo> _result = new ArrayList<PrintHistoryDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrintHistoryDo _item;
        _item = new PrintHistoryDo();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.timeMillis = _cursor.getLong(_cursorIndexOfTimeMillis);
        _item.templetId = _cursor.getLong(_cursorIndexOfTempletId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PrintHistoryDo> findPrinthistoryByTime(long before, long after) {
    // The first placeholder takes before and the second takes after, so the range only matches
    // when before is not greater than after.
    final String _sql = "select * from printhistory WHERE  time_long between ? and ?  order by time_long desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, before);
    _argIndex = 2;
    _statement.bindLong(_argIndex, after);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTimeMillis = _cursor.getColumnIndexOrThrow("time_long");
      final int _cursorIndexOfTempletId = _cursor.getColumnIndexOrThrow("templet_id");
      final List<PrintHistoryDo> _result = new ArrayList<PrintHistoryDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrintHistoryDo _item;
        _item = new PrintHistoryDo();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.timeMillis = _cursor.getLong(_cursorIndexOfTimeMillis);
        _item.templetId = _cursor.getLong(_cursorIndexOfTempletId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PrintHistoryDo> findPrinthistoryByPage(int limit, int offset) {
    // There is no ORDER BY here, so the rows that make up a page follow SQLite's own row order
    // rather than time. A limit of 20 with an offset of 40 skips 40 rows and returns up to the
    // next 20.
    final String _sql = "select * from printhistory Limit ? Offset ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The int arguments widen to long for binding, and limit is bound before offset to match the
    // placeholder order in the SQL.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfTimeMillis = _cursor.getColumnIndexOrThrow("time_long");
      final int _cursorIndexOfTempletId = _cursor.getColumnIndexOrThrow("templet_id");
      // The list is presized from the cursor count. A page near the end of the table yields a list
      // shorter than the limit, and an offset past the last row yields an empty list.
      final List<PrintHistoryDo> _result = new ArrayList<PrintHistoryDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PrintHistoryDo _item;
        _item = new PrintHistoryDo();
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _item.timeMillis = _cursor.getLong(_cursorIndexOfTimeMillis);
        _item.templetId = _cursor.getLong(_cursorIndexOfTempletId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
