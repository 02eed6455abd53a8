/*
 * Implements IndustryDao over a RoomDatabase by pairing each write with a statement adapter and
 * each read with a cursor walk. The constructor builds an insertion adapter and a deletion adapter
 * once. Every write method runs its adapter inside a transaction, so the write either commits
 * fully or is rolled back. Read methods acquire a pooled query, map each cursor row to an
 * IndustryDo, and close the cursor and release the query in finally, even when mapping throws.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.project.aimotech.m110.db.table.IndustryDo;

import java.util.ArrayList;
import java.util.List;

public class IndustryDao_Impl implements IndustryDao {
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement shared by insertAll and insert; a row that conflicts on
   * a key is replaced rather than raising an error.
   */
  private final EntityInsertionAdapter __insertionAdapterOfIndustryDo;

  /**
   * Deletes by id alone, so only the id of the passed object matters and its other fields are
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfIndustryDo;

  public IndustryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfIndustryDo = new EntityInsertionAdapter<IndustryDo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `industry`(`id`,`name`,`thumb_url`,`isSelect`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IndustryDo value) {
        stmt.bindLong(1, value.id);
        // Null text fields become SQL NULL instead of being passed to bindString.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        if (value.thumbUrl == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.thumbUrl);
        }
        // The boolean is stored as an integer, true as 1 and false as 0, which getAll and getById
        // read back with nonzero meaning true.
        stmt.bindLong(4, value.isSelect ? 1 : 0);
      }
    };
    this.__deletionAdapterOfIndustryDo = new EntityDeletionOrUpdateAdapter<IndustryDo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `industry` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, IndustryDo value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void insertAll(IndustryDo... industries) {
    // If the adapter throws partway through the array, setTransactionSuccessful is skipped and
    // endTransaction rolls back every row already written in this call, so a batch is all or
    // nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfIndustryDo.insert(industries);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(IndustryDo industry) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfIndustryDo.insert(industry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(IndustryDo industry) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfIndustryDo.handle(industry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<IndustryDo> getAll() {
    final String _sql = "SELECT * FROM industry";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop; getColumnIndexOrThrow throws
      // if a column is absent rather than reading a wrong index.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // The cursor's row count only presizes the list; rows come in whatever order SQLite returns,
      // since the query has no ORDER BY.
      final List<IndustryDo> _result = new ArrayList<IndustryDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final IndustryDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        // The constructor takes only id, name and thumbnail URL, so isSelect is assigned
        // afterwards from the stored integer.
        _item = new IndustryDo(_tmpId,_tmpName,_tmpThumbUrl);
        final boolean _tmpIsSelect;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp != 0;
        _item.isSelect = _tmpIsSelect;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public IndustryDo getById(long id) {
    final String _sql = "SELECT * FROM industry WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      final IndustryDo _result;
      // An empty result leaves moveToFirst false and the method returns null, so callers must
      // handle an id that is not stored.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        _result = new IndustryDo(_tmpId,_tmpName,_tmpThumbUrl);
        final boolean _tmpIsSelect;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp != 0;
        _result.isSelect = _tmpIsSelect;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
