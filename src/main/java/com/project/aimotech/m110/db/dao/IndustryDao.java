/*
 * Declares the data-access operations for the industry table: bulk or single upserts, deletion of
 * one record, and reads of every row or of the single row with a given id.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.aimotech.m110.db.table.IndustryDo;

import java.util.List;

@Dao
public interface IndustryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(IndustryDo... industries);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(IndustryDo industry);

    @Delete
    void delete(IndustryDo industry);

    @Query("SELECT * FROM industry")
    List<IndustryDo> getAll();

    /**
     * Returns at most one row; the implementation returns null when no row has the given id.
     */
    @Query("SELECT * FROM industry WHERE id = :id LIMIT 1")
    IndustryDo getById(long id);
}
