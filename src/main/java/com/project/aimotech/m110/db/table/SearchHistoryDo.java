/*
 * Room entity for the searchhistory table, which holds one row per keyword because the keyword
 * itself is the primary key.
 */
package com.project.aimotech.m110.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "searchhistory")
public class SearchHistoryDo {

    @PrimaryKey
    @ColumnInfo(name = "value")
    @NonNull
    //搜索的关键词
    public String value;
    @ColumnInfo(name = "time_long")
    //保存时间
    public long time;

    /**
     * Stamps the current wall-clock time in milliseconds; setTime lets a caller replace it.
     */
    public SearchHistoryDo(String value) {
        this.value = value;
        this.time = System.currentTimeMillis();
    }

    public void setTime(long time) {
        this.time = time;
    }
}
