/*
 * Stores TempletDo objects in the `templet` SQLite table through Room and reads them back. Writes
 * go through an insertion adapter, a deletion adapter or a shared prepared statement, each wrapped
 * in a transaction on __db that commits only when setTransactionSuccessful is reached. Every read
 * acquires a RoomSQLiteQuery, binds its arguments in placeholder order, walks the cursor copying
 * fifteen columns into TempletDo objects, and then closes the cursor and releases the query in a
 * finally block. Reads select rows by the integer tag column (0, 1, 3 or a caller-given value), by
 * id, by a create_millis range, or by a LIKE pattern on name. The only shared state is the
 * database handle and three statement holders, all built once in the constructor.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.project.aimotech.m110.db.table.TempletDo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields hold raw adapter types, so passing TempletDo values to them is unchecked; this
 * annotation silences those warnings for the whole class.
 */
@SuppressWarnings("unchecked")
public class TempletDao_Impl implements TempletDao {
  /**
   * Database on which every statement and query runs; the write methods also use it to begin, mark
   * and end their transactions.
   */
  private final RoomDatabase __db;

  /**
   * Adapter that writes the full column set of one or more TempletDo objects using the INSERT OR
   * REPLACE statement and the bind method defined in the constructor.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTempletDo;

  /**
   * Adapter that removes rows matching the id of a given TempletDo; it reads no other field of the
   * object.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTempletDo;

  /**
   * Reusable holder for the parameterless statement that deletes every tag 3 row; each use must
   * pair acquire with release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllHistory;

  /**
   * Supplies the SQL text and the binding code for the three write paths; the read methods build
   * their own queries per call and share nothing with these holders.
   */
  public TempletDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTempletDo = new EntityInsertionAdapter<TempletDo>(__db) {
      @Override
      public String createQuery() {
        // The column list fixes placeholder positions 1 to 15, so bind below must use the same
        // order. OR REPLACE means a uniqueness conflict deletes the old row and inserts the new
        // one instead of failing, so inserting an object with an existing id overwrites that row.
        return "INSERT OR REPLACE INTO `templet`(`id`,`name`,`is_downLoaded`,`template_url`,`thumb_url`,`width`,`height`,`print_direction`,`create_date_time`,`support_heat_sensitive`,`tag`,`template_path`,`thumb_path`,`create_millis`,`isSelect`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TempletDo value) {
        // Placeholder indexes are 1-based and follow the column list above; adding or moving a
        // column means changing the list and every index after it.
        stmt.bindLong(1, value.id);
        // Reference fields may be null; bindNull stores SQL NULL, which getString later returns as
        // a Java null.
        if (value.name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.name);
        }
        final int _tmp;
        // Booleans are stored as integer 0 or 1 because SQLite has no boolean type; the read paths
        // turn any nonzero value back into true.
        _tmp = value.isDownLoaded ? 1 : 0;
        stmt.bindLong(3, _tmp);
        if (value.templateUrl == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.templateUrl);
        }
        if (value.thumbUrl == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.thumbUrl);
        }
        // Width and height are held and bound as strings, not numbers, so any numeric handling of
        // them happens outside this class.
        if (value.width == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.width);
        }
        if (value.height == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.height);
        }
        if (value.printDirection == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.printDirection);
        }
        if (value.createDatetime == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.createDatetime);
        }
        if (value.supportHeatSensitive == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.supportHeatSensitive);
        }
        // Tag is a primitive int and is never null. Its value decides which read methods return
        // the row (0, 1 and 3 are filtered on below).
        stmt.bindLong(11, value.tag);
        if (value.templatePath == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.templatePath);
        }
        if (value.thumbPath == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.thumbPath);
        }
        // create_millis is the column the history range query compares and the sorted queries
        // order by, so its value sets where a row appears in those results.
        stmt.bindLong(14, value.createMillis);
        final int _tmp_1;
        // isSelect is written like isDownLoaded, as 0 or 1, so it survives a round trip through
        // the table.
        _tmp_1 = value.isSelect ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
      }
    };
    this.__deletionAdapterOfTempletDo = new EntityDeletionOrUpdateAdapter<TempletDo>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone; a passed object whose id is in no row deletes nothing and
        // raises no error.
        return "DELETE FROM `templet` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TempletDo value) {
        // Only the id is bound; every other field of the object is ignored when deleting.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllHistory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose tag is 3 in one statement; having no parameters lets the same
        // compiled statement be reused on each call.
        final String _query = "DELETE FROM templet WHERE tag = 3";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final TempletDo... templetDos) {
    // All objects are inserted inside one transaction. If any insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls back, so for three objects
    // where the second fails, no rows are kept. An empty argument list commits a transaction that
    // writes nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTempletDo.insert(templetDos);
      // Marking success must be the last step in the try block; endTransaction in finally commits
      // only when this mark was set and otherwise rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTemplet(final TempletDo templetDo) {
    __db.beginTransaction();
    try {
      // A single insert still runs in its own transaction, so a failure leaves the table as it
      // was; an existing row with the same key is replaced.
      __insertionAdapterOfTempletDo.insert(templetDo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final TempletDo templetDo) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted, which this method discards, so a caller cannot
      // tell whether a row was removed.
      __deletionAdapterOfTempletDo.handle(templetDo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllHistory() {
    // The statement is taken from the shared holder before the transaction opens, and it is given
    // back in finally only after the transaction has ended.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllHistory.acquire();
    __db.beginTransaction();
    try {
      // The count of deleted rows is ignored; a table with no tag 3 rows just commits a
      // transaction that deleted nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing the statement after endTransaction returns it to the holder even when the delete
      // threw, so the next call can reuse it.
      __preparedStmtOfDeleteAllHistory.release(_stmt);
    }
  }

  @Override
  public List<TempletDo> getAll() {
    // No WHERE and no ORDER BY, so every row is returned in whatever order SQLite produces.
    final String _sql = "SELECT * FROM templet";
    // The second argument is the number of bind parameters, zero here; the acquired query object
    // is handed back in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if a name is missing, so renaming a table column without changing these strings fails on
      // the first read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // The list is sized from the row count; an empty table yields an empty list, never null.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      // A new cursor sits before the first row, so moveToNext both advances and ends the loop
      // after the last row.
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        // getString returns null for a NULL column, which restores the nulls written by bindNull.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        // Any nonzero stored value counts as true; for example, 1 gives true and 0 gives false.
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        // The constructor takes fourteen values in this exact order. isSelect is not among them,
        // so it is read and assigned on the object afterwards.
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
        // Setting isSelect directly on the new object brings back the value stored by the
        // insertion adapter.
        _item.isSelect = _tmpIsSelect;
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally frees both even if mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TempletDo> getLocalTemplets() {
    // Returns only rows with tag 0, newest first, because create_millis is sorted in descending
    // order; rows with equal create_millis have no defined order between them.
    final String _sql = "SELECT * FROM templet WHERE tag = 0 order by create_millis desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // Row mapping below matches getAll; any change to the columns must be made in every read
      // method.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        // isSelect is again filled after construction, as in the other read methods.
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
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
  public List<TempletDo> getDownloadedTemplets() {
    // Same as getLocalTemplets() but for tag 1, also sorted newest first by create_millis.
    final String _sql = "SELECT * FROM templet WHERE tag = 1 order by create_millis desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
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
  public List<TempletDo> getTempletsByTag(final int tag) {
    // The tag comes from the caller instead of a literal, and there is no ORDER BY, so results are
    // unsorted; a tag that no row has gives an empty list.
    final String _sql = "SELECT * FROM templet WHERE tag = ?";
    // One bind parameter is declared to match the single placeholder in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int tag is widened to long for binding; the comparison in SQLite is unaffected.
    _statement.bindLong(_argIndex, tag);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // Same column-to-field mapping as getAll, applied to the filtered rows.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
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
  public TempletDo getById(final long id) {
    // LIMIT 1 stops after one row, so at most one object is built even if more than one row
    // somehow had this id.
    final String _sql = "SELECT * FROM templet WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The id is bound as a parameter, not concatenated into the SQL text.
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      final TempletDo _result;
      // moveToFirst returns false when no row matches, which leads to the null result below;
      // callers must check for null.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _result = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
        _result.isSelect = _tmpIsSelect;
      } else {
        // A missing id gives null rather than an exception or an empty object.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<TempletDo> getHistoryTempletDoByTime(final long startTime, final long endTime) {
    // BETWEEN includes both ends: with startTime 1000 and endTime 2000, tag 3 rows at
    // create_millis 1000 and 2000 are both returned. If startTime is greater than endTime, nothing
    // matches. Results are ordered newest first.
    final String _sql = "select * from templet  WHERE tag = 3 and create_millis between ? and ?  order by create_millis desc ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Parameters are bound in the order of the placeholders: startTime fills the first and endTime
    // the second.
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // An empty range yields an empty list; each matching row is mapped exactly as in getAll.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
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
  public List<TempletDo> getHistoryTemplet(final int limit, final int offset) {
    // Pages through tag 3 rows newest first. With limit 20 and offset 40, it skips the 40 newest
    // and returns the next 20 (the 41st to 60th). In SQLite a negative LIMIT means no limit.
    final String _sql = "select * from templet WHERE tag = 3 order by create_millis desc LIMIT ? OFFSET ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // limit is bound first because its placeholder comes before the one for OFFSET.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // A page past the end of the data gives an empty list, not null.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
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
  public List<TempletDo> getLocalTemplets(final int limit, final int offset) {
    // Pages through tag 0 rows with no ORDER BY, so page contents depend on the order SQLite
    // returns rows, unlike the parameterless getLocalTemplets(), which sorts by create_millis.
    final String _sql = "select * from templet  WHERE tag = 0 LIMIT ? OFFSET ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Binding order matches the placeholders: limit first, then offset.
    _statement.bindLong(_argIndex, limit);
    _argIndex = 2;
    _statement.bindLong(_argIndex, offset);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // Rows in the page are mapped the same way as in getAll.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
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
  public List<TempletDo> searchSavedTempletByKeyword(final String keyword) {
    // The keyword is used as the whole LIKE pattern and no wildcards are added. A caller passing
    // "%abc%" gets tag 0 names containing abc, while "abc" matches only names equal to abc. SQLite
    // LIKE ignores ASCII case by default.
    final String _sql = "select * from templet WHERE tag = 0  and  name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword binds SQL NULL; name LIKE NULL is never true, so the result is an empty list.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // Matching rows are mapped as in getAll, without any ordering clause.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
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
  public List<TempletDo> searchDownLoadEdTempletByKeyword(final String keyword) {
    // Same keyword rules as searchSavedTempletByKeyword, applied to rows with tag 1.
    final String _sql = "select * from templet WHERE tag = 1  and  name like ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // As in the tag 0 search, a null keyword matches no rows.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfIsDownLoaded = _cursor.getColumnIndexOrThrow("is_downLoaded");
      final int _cursorIndexOfTemplateUrl = _cursor.getColumnIndexOrThrow("template_url");
      final int _cursorIndexOfThumbUrl = _cursor.getColumnIndexOrThrow("thumb_url");
      final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
      final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
      final int _cursorIndexOfPrintDirection = _cursor.getColumnIndexOrThrow("print_direction");
      final int _cursorIndexOfCreateDatetime = _cursor.getColumnIndexOrThrow("create_date_time");
      final int _cursorIndexOfSupportHeatSensitive = _cursor.getColumnIndexOrThrow("support_heat_sensitive");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfTemplatePath = _cursor.getColumnIndexOrThrow("template_path");
      final int _cursorIndexOfThumbPath = _cursor.getColumnIndexOrThrow("thumb_path");
      final int _cursorIndexOfCreateMillis = _cursor.getColumnIndexOrThrow("create_millis");
      final int _cursorIndexOfIsSelect = _cursor.getColumnIndexOrThrow("isSelect");
      // Result building follows getAll; no matches give an empty list.
      final List<TempletDo> _result = new ArrayList<TempletDo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final TempletDo _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final boolean _tmpIsDownLoaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDownLoaded);
        _tmpIsDownLoaded = _tmp != 0;
        final String _tmpTemplateUrl;
        _tmpTemplateUrl = _cursor.getString(_cursorIndexOfTemplateUrl);
        final String _tmpThumbUrl;
        _tmpThumbUrl = _cursor.getString(_cursorIndexOfThumbUrl);
        final String _tmpWidth;
        _tmpWidth = _cursor.getString(_cursorIndexOfWidth);
        final String _tmpHeight;
        _tmpHeight = _cursor.getString(_cursorIndexOfHeight);
        final String _tmpPrintDirection;
        _tmpPrintDirection = _cursor.getString(_cursorIndexOfPrintDirection);
        final String _tmpCreateDatetime;
        _tmpCreateDatetime = _cursor.getString(_cursorIndexOfCreateDatetime);
        final String _tmpSupportHeatSensitive;
        _tmpSupportHeatSensitive = _cursor.getString(_cursorIndexOfSupportHeatSensitive);
        final int _tmpTag;
        _tmpTag = _cursor.getInt(_cursorIndexOfTag);
        final String _tmpTemplatePath;
        _tmpTemplatePath = _cursor.getString(_cursorIndexOfTemplatePath);
        final String _tmpThumbPath;
        _tmpThumbPath = _cursor.getString(_cursorIndexOfThumbPath);
        final long _tmpCreateMillis;
        _tmpCreateMillis = _cursor.getLong(_cursorIndexOfCreateMillis);
        _item = new TempletDo(_tmpId,_tmpName,_tmpIsDownLoaded,_tmpTemplateUrl,_tmpThumbUrl,_tmpWidth,_tmpHeight,_tmpPrintDirection,_tmpCreateDatetime,_tmpSupportHeatSensitive,_tmpTag,_tmpTemplatePath,_tmpThumbPath,_tmpCreateMillis);
        final boolean _tmpIsSelect;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSelect);
        _tmpIsSelect = _tmp_1 != 0;
        _item.isSelect = _tmpIsSelect;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and query are freed in finally for this search as in every other read method.
      _cursor.close();
      _statement.release();
    }
  }
}
