/*
 * Implements OAuthDao on a RoomDatabase with three write paths and one observable read. The insert
 * adapter, the update adapter and the delete-all statement are created once in the constructor,
 * and each write runs inside its own transaction. getOAuth hands RxRoom a callable that reruns the
 * same single-row query whenever RxRoom reports a change to the OAUTH table, mapping the first row
 * into an OAuthDo or null.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.project.aimotech.m110.db.table.OAuthDo;

import io.reactivex.Flowable;

import java.util.concurrent.Callable;

public class OAuthDao_Impl implements OAuthDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfOAuthDo;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfOAuthDo;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllOAuth;

  public OAuthDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOAuthDo = new EntityInsertionAdapter<OAuthDo>(__db) {
      @Override
      public String createQuery() {
        // Writes the AccessToken, RefreshToken and Expires columns; on a key conflict the existing
        // row is replaced.
        return "INSERT OR REPLACE INTO `oauth`(`AccessToken`,`RefreshToken`,`Expires`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OAuthDo value) {
        if (value.getAccessToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRefreshToken());
        }
        // Expires is bound directly as a number and is never NULL.
        stmt.bindLong(3, value.getExpires());
      }
    };
    this.__updateAdapterOfOAuthDo = new EntityDeletionOrUpdateAdapter<OAuthDo>(__db) {
      @Override
      public String createQuery() {
        // The row is located by AccessToken, and the same value from the passed object is bound
        // both in the SET clause and in the WHERE clause. Only a row already holding that access
        // token is changed, and UPDATE OR ABORT stops the statement on a constraint violation.
        return "UPDATE OR ABORT `oauth` SET `AccessToken` = ?,`RefreshToken` = ?,`Expires` = ?"
            + " WHERE `AccessToken` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OAuthDo value) {
        if (value.getAccessToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getAccessToken());
        }
        if (value.getRefreshToken() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRefreshToken());
        }
        stmt.bindLong(3, value.getExpires());
        if (value.getAccessToken() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAccessToken());
        }
      }
    };
    // A single compiled DELETE, reused across calls through acquire and release instead of being
    // rebuilt each time.
    this.__preparedStmtOfDeleteAllOAuth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM OAuth";
        return _query;
      }
    };
  }

  @Override
  public void insertOAuth(OAuthDo oad) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfOAuthDo.insert(oad);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOAuth(OAuthDo oad) {
    __db.beginTransaction();
    try {
      __updateAdapterOfOAuthDo.handle(oad);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllOAuth() {
    // The statement is acquired before the transaction begins and is released in finally after the
    // transaction ends, so the shared statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllOAuth.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllOAuth.release(_stmt);
    }
  }

  @Override
  public Flowable<OAuthDo> getOAuth() {
    final String _sql = "SELECT * FROM OAUTH LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table-name array tells RxRoom which invalidations trigger a new run of call.
    return RxRoom.createFlowable(__db, new String[]{"OAUTH"}, new Callable<OAuthDo>() {
      // The same query object is reused on every rerun of call, so it cannot be released after
      // each query; it is returned to its pool only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public OAuthDo call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("AccessToken");
          final int _cursorIndexOfRefreshToken = _cursor.getColumnIndexOrThrow("RefreshToken");
          final int _cursorIndexOfExpires = _cursor.getColumnIndexOrThrow("Expires");
          final OAuthDo _result;
          // When no row is stored, the callable returns null.
          if(_cursor.moveToFirst()) {
            final String _tmpAccessToken;
            _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
            final String _tmpRefreshToken;
            _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
            final long _tmpExpires;
            _tmpExpires = _cursor.getLong(_cursorIndexOfExpires);
            _result = new OAuthDo(_tmpAccessToken,_tmpRefreshToken,_tmpExpires);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }
}
