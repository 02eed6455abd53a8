/*
 * Room entity linking each print to the time it happened and the template row it used.
 */
package com.project.aimotech.m110.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "printhistory")
public class PrintHistoryDo {

    /**
     * autoGenerate is not set, so the caller must supply a distinct id; a new object has 0.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    public long id;
    //打印时间的毫秒值
    @ColumnInfo(name = "time_long")
    public long timeMillis;
    //对应templet表的id
    @ColumnInfo(name = "templet_id")
    public long templetId;
}
