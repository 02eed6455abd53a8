/*
 * Declares print history operations: upserts, single deletion, and reads of all rows, of a time
 * range, or of one page.
 */
package com.project.aimotech.m110.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.aimotech.m110.db.table.PrintHistoryDo;

import java.util.List;

@Dao
public interface PrintHistoryDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(PrintHistoryDo... phds);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(PrintHistoryDo phd);

    @Delete
    void delete(PrintHistoryDo phd);

    @Query("SELECT * FROM printhistory order by time_long desc")
    List<PrintHistoryDo> getAll();

    /**
     * BETWEEN is inclusive at both ends, and the first argument is the lower bound. With before
     * 1000 and after 2000, rows with time_long 1000 through 2000 are returned; if before exceeds
     * after, nothing is returned.
     */
    @Query("select * from printhistory WHERE  time_long between :before and :after  order by time_long desc")
    List<PrintHistoryDo> findPrinthistoryByTime(long before, long after);

    @Query("select * from printhistory Limit :limit Offset :offset")
    List<PrintHistoryDo> findPrinthistoryByPage(int limit, int offset);
}
