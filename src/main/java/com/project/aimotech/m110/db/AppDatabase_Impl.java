/*
 * Concrete Room database behind AppDatabase. It supplies the SQLite open helper whose callback
 * creates, drops and validates the five tables, the invalidation tracker watching them, a bulk
 * clear, and lazily built DAO instances. Room calls createOpenHelper and createInvalidationTracker
 * while initializing; onOpen then stores the live SupportSQLiteDatabase and starts invalidation
 * tracking before builder callbacks run. The identity hash written by createAllTables and the one
 * passed to RoomOpenHelper must agree for an existing file to be accepted.
 */
package com.project.aimotech.m110.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.project.aimotech.m110.db.dao.IndustryDao;
import com.project.aimotech.m110.db.dao.IndustryDao_Impl;
import com.project.aimotech.m110.db.dao.OAuthDao;
import com.project.aimotech.m110.db.dao.OAuthDao_Impl;
import com.project.aimotech.m110.db.dao.PrintHistoryDao;
import com.project.aimotech.m110.db.dao.PrintHistoryDao_Impl;
import com.project.aimotech.m110.db.dao.SearchHistoryDao;
import com.project.aimotech.m110.db.dao.SearchHistoryDao_Impl;
import com.project.aimotech.m110.db.dao.TempletDao;
import com.project.aimotech.m110.db.dao.TempletDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAO instances, null until the first getter call; volatile so the lock-free read in each
   * getter sees a fully constructed object.
   */
  private volatile OAuthDao _oAuthDao;

  private volatile TempletDao _templetDao;

  private volatile IndustryDao _industryDao;

  private volatile SearchHistoryDao _searchHistoryDao;

  private volatile PrintHistoryDao _printHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to the Delegate is the schema version and matches AppDatabase.VERSION;
    // RoomOpenHelper compares the stored identity hash with the one passed as its last argument
    // when opening an existing file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Table and column definitions here must agree exactly with validateMigration below; oauth
        // is keyed by AccessToken, so two rows cannot share a token.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `oauth` (`AccessToken` TEXT NOT NULL, `RefreshToken` TEXT, `Expires` INTEGER NOT NULL, PRIMARY KEY(`AccessToken`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `templet` (`id` INTEGER NOT NULL, `name` TEXT, `is_downLoaded` INTEGER NOT NULL, `template_url` TEXT, `thumb_url` TEXT, `width` TEXT, `height` TEXT, `print_direction` TEXT, `create_date_time` TEXT, `support_heat_sensitive` TEXT, `tag` INTEGER NOT NULL, `template_path` TEXT, `thumb_path` TEXT, `create_millis` INTEGER NOT NULL, `isSelect` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `industry` (`id` INTEGER NOT NULL, `name` TEXT, `thumb_url` TEXT, `isSelect` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `searchhistory` (`value` TEXT NOT NULL, `time_long` INTEGER NOT NULL, PRIMARY KEY(`value`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `printhistory` (`id` INTEGER NOT NULL, `time_long` INTEGER NOT NULL, `templet_id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // room_master_table keeps the identity hash in a single fixed row, so a later open can
        // detect a file whose schema differs from this code.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"91b5625e2a6bf57ab512dab6ac9aa833\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Leaves room_master_table in place; its hash row is overwritten by the INSERT OR REPLACE
        // in createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `oauth`");
        _db.execSQL("DROP TABLE IF EXISTS `templet`");
        _db.execSQL("DROP TABLE IF EXISTS `industry`");
        _db.execSQL("DROP TABLE IF EXISTS `searchhistory`");
        _db.execSQL("DROP TABLE IF EXISTS `printhistory`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the builder and may be null when none were added;
        // the index loop avoids allocating an iterator.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open database for RoomDatabase's later use, then installs invalidation
        // tracking on it before builder callbacks run, so any query they issue is already tracked.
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
        // Runs after a migration. For each table it builds the expected TableInfo, reads the
        // actual schema with TableInfo.read and throws IllegalStateException naming the table on
        // the first mismatch, so later tables go unchecked.
        final HashMap<String, TableInfo.Column> _columnsOauth = new HashMap<String, TableInfo.Column>(3);
        // Column arguments are name, SQL type, not-null flag and position in the primary key,
        // where 0 means not a key column: AccessToken is key position 1 and NOT NULL, RefreshToken
        // is nullable and outside the key.
        _columnsOauth.put("AccessToken", new TableInfo.Column("AccessToken", "TEXT", true, 1));
        _columnsOauth.put("RefreshToken", new TableInfo.Column("RefreshToken", "TEXT", false, 0));
        _columnsOauth.put("Expires", new TableInfo.Column("Expires", "INTEGER", true, 0));
        // Empty foreign-key and index sets mean any foreign key or index present in the file makes
        // the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysOauth = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOauth = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOauth = new TableInfo("oauth", _columnsOauth, _foreignKeysOauth, _indicesOauth);
        final TableInfo _existingOauth = TableInfo.read(_db, "oauth");
        if (! _infoOauth.equals(_existingOauth)) {
          throw new IllegalStateException("Migration didn't properly handle oauth(com.project.aimotech.m110.db.table.OAuthDo).\n"
                  + " Expected:\n" + _infoOauth + "\n"
                  + " Found:\n" + _existingOauth);
        }
        // Sized for the 15 templet columns put below.
        final HashMap<String, TableInfo.Column> _columnsTemplet = new HashMap<String, TableInfo.Column>(15);
        _columnsTemplet.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTemplet.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsTemplet.put("is_downLoaded", new TableInfo.Column("is_downLoaded", "INTEGER", true, 0));
        _columnsTemplet.put("template_url", new TableInfo.Column("template_url", "TEXT", false, 0));
        _columnsTemplet.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        _columnsTemplet.put("width", new TableInfo.Column("width", "TEXT", false, 0));
        _columnsTemplet.put("height", new TableInfo.Column("height", "TEXT", false, 0));
        _columnsTemplet.put("print_direction", new TableInfo.Column("print_direction", "TEXT", false, 0));
        _columnsTemplet.put("create_date_time", new TableInfo.Column("create_date_time", "TEXT", false, 0));
        _columnsTemplet.put("support_heat_sensitive", new TableInfo.Column("support_heat_sensitive", "TEXT", false, 0));
        // tag, create_millis and isSelect must be NOT NULL INTEGER columns in the migrated file,
        // matching the CREATE statement, or the check below throws.
        _columnsTemplet.put("tag", new TableInfo.Column("tag", "INTEGER", true, 0));
        _columnsTemplet.put("template_path", new TableInfo.Column("template_path", "TEXT", false, 0));
        _columnsTemplet.put("thumb_path", new TableInfo.Column("thumb_path", "TEXT", false, 0));
        _columnsTemplet.put("create_millis", new TableInfo.Column("create_millis", "INTEGER", true, 0));
        _columnsTemplet.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplet = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplet = new TableInfo("templet", _columnsTemplet, _foreignKeysTemplet, _indicesTemplet);
        final TableInfo _existingTemplet = TableInfo.read(_db, "templet");
        if (! _infoTemplet.equals(_existingTemplet)) {
          throw new IllegalStateException("Migration didn't properly handle templet(com.project.aimotech.m110.db.table.TempletDo).\n"
                  + " Expected:\n" + _infoTemplet + "\n"
                  + " Found:\n" + _existingTemplet);
        }
        final HashMap<String, TableInfo.Column> _columnsIndustry = new HashMap<String, TableInfo.Column>(4);
        _columnsIndustry.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsIndustry.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsIndustry.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        _columnsIndustry.put("isSelect", new TableInfo.Column("isSelect", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysIndustry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesIndustry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoIndustry = new TableInfo("industry", _columnsIndustry, _foreignKeysIndustry, _indicesIndustry);
        final TableInfo _existingIndustry = TableInfo.read(_db, "industry");
        if (! _infoIndustry.equals(_existingIndustry)) {
          throw new IllegalStateException("Migration didn't properly handle industry(com.project.aimotech.m110.db.table.IndustryDo).\n"
                  + " Expected:\n" + _infoIndustry + "\n"
                  + " Found:\n" + _existingIndustry);
        }
        // searchhistory is keyed by the search text itself, so the table holds one row per
        // distinct value.
        final HashMap<String, TableInfo.Column> _columnsSearchhistory = new HashMap<String, TableInfo.Column>(2);
        _columnsSearchhistory.put("value", new TableInfo.Column("value", "TEXT", true, 1));
        _columnsSearchhistory.put("time_long", new TableInfo.Column("time_long", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchhistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchhistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchhistory = new TableInfo("searchhistory", _columnsSearchhistory, _foreignKeysSearchhistory, _indicesSearchhistory);
        final TableInfo _existingSearchhistory = TableInfo.read(_db, "searchhistory");
        if (! _infoSearchhistory.equals(_existingSearchhistory)) {
          throw new IllegalStateException("Migration didn't properly handle searchhistory(com.project.aimotech.m110.db.table.SearchHistoryDo).\n"
                  + " Expected:\n" + _infoSearchhistory + "\n"
                  + " Found:\n" + _existingSearchhistory);
        }
        final HashMap<String, TableInfo.Column> _columnsPrinthistory = new HashMap<String, TableInfo.Column>(3);
        _columnsPrinthistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPrinthistory.put("time_long", new TableInfo.Column("time_long", "INTEGER", true, 0));
        _columnsPrinthistory.put("templet_id", new TableInfo.Column("templet_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrinthistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrinthistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrinthistory = new TableInfo("printhistory", _columnsPrinthistory, _foreignKeysPrinthistory, _indicesPrinthistory);
        final TableInfo _existingPrinthistory = TableInfo.read(_db, "printhistory");
        if (! _infoPrinthistory.equals(_existingPrinthistory)) {
          throw new IllegalStateException("Migration didn't properly handle printhistory(com.project.aimotech.m110.db.table.PrintHistoryDo).\n"
                  + " Expected:\n" + _infoPrinthistory + "\n"
                  + " Found:\n" + _existingPrinthistory);
        }
      }
    }, "91b5625e2a6bf57ab512dab6ac9aa833");
    // Binds the open callback to the configured file name; the helper itself comes from whatever
    // factory the builder configured.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the tables whose changes are observed; a table left out here would not notify
    // observers of writes to it.
    return new InvalidationTracker(this, "oauth","templet","industry","searchhistory","printhistory");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes share one transaction; if setTransactionSuccessful is not reached,
      // endTransaction rolls all of them back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `oauth`");
      _db.execSQL("DELETE FROM `templet`");
      _db.execSQL("DELETE FROM `industry`");
      _db.execSQL("DELETE FROM `searchhistory`");
      _db.execSQL("DELETE FROM `printhistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, after the transaction ends, even when a delete failed: the full WAL
      // checkpoint moves pages into the main file before compaction, and the returned cursor is
      // closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction on
      // this connection is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OAuthDao oAuthDao() {
    // The volatile read returns without locking once the DAO is built; the second check inside
    // synchronized(this) stops two threads that both saw null from making two DAOs. The same
    // pattern repeats in the four getters below.
    if (_oAuthDao != null) {
      return _oAuthDao;
    } else {
      synchronized(this) {
        if(_oAuthDao == null) {
          _oAuthDao = new OAuthDao_Impl(this);
        }
        return _oAuthDao;
      }
    }
  }

  @Override
  public TempletDao templetDao() {
    if (_templetDao != null) {
      return _templetDao;
    } else {
      synchronized(this) {
        if(_templetDao == null) {
          _templetDao = new TempletDao_Impl(this);
        }
        return _templetDao;
      }
    }
  }

  @Override
  public IndustryDao industryDao() {
    if (_industryDao != null) {
      return _industryDao;
    } else {
      synchronized(this) {
        if(_industryDao == null) {
          _industryDao = new IndustryDao_Impl(this);
        }
        return _industryDao;
      }
    }
  }

  @Override
  public SearchHistoryDao searchHistoryDao() {
    if (_searchHistoryDao != null) {
      return _searchHistoryDao;
    } else {
      synchronized(this) {
        if(_searchHistoryDao == null) {
          _searchHistoryDao = new SearchHistoryDao_Impl(this);
        }
        return _searchHistoryDao;
      }
    }
  }

  @Override
  public PrintHistoryDao printHistoryDao() {
    if (_printHistoryDao != null) {
      return _printHistoryDao;
    } else {
      synchronized(this) {
        if(_printHistoryDao == null) {
          // Every getter locks on this, so DAO creation also waits on any other code synchronizing
          // on the database object.
          _printHistoryDao = new PrintHistoryDao_Impl(this);
        }
        return _printHistoryDao;
      }
    }
  }
}
