/*
 * Declares storage for the OAuth token record: upsert, update, removal of all rows, and a stream
 * that yields the first stored row.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import com.project.aimotech.m110.db.table.OAuthDo;

import io.reactivex.Flowable;

@Dao
public interface OAuthDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertOAuth(OAuthDo oad);

    @Update
    void updateOAuth(OAuthDo oad);

    @Query("DELETE FROM OAuth")
    void deleteAllOAuth();

    /**
     * The returned Flowable runs the query again when the table changes.
     */
    @Query("SELECT * FROM OAUTH LIMIT 1")
    Flowable<OAuthDo> getOAuth();
}
