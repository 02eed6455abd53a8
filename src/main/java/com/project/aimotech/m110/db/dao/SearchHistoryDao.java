/*
 * Declares search history operations: upserts, deletion by record or by its value text, and a read
 * of all entries newest first.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.aimotech.m110.db.table.SearchHistoryDo;

import java.util.List;

@Dao
public interface SearchHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(SearchHistoryDo... shds);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(SearchHistoryDo shd);

    @Delete
    void delete(SearchHistoryDo shd);

    /**
     * Deletes by matching the value column against the given text; a null argument matches no row.
     */
    @Query("DELETE FROM searchhistory WHERE value = :name")
    void delete(String name);

    @Query("SELECT * FROM searchhistory order by time_long desc")
    List<SearchHistoryDo> getAll();
}
