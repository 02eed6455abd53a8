/*
 * Defines the Room database over five entity tables and hands out one process-wide instance
 * through getInstance, from which callers reach the five DAOs.
 */
package com.project.aimotech.m110.db;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.project.aimotech.m110.db.dao.IndustryDao;
import com.project.aimotech.m110.db.dao.OAuthDao;
import com.project.aimotech.m110.db.dao.PrintHistoryDao;
import com.project.aimotech.m110.db.dao.SearchHistoryDao;
import com.project.aimotech.m110.db.dao.TempletDao;
import com.project.aimotech.m110.db.table.IndustryDo;
import com.project.aimotech.m110.db.table.OAuthDo;
import com.project.aimotech.m110.db.table.PrintHistoryDo;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.db.table.TempletDo;

@Database(entities = {
        OAuthDo.class,
        TempletDo.class,
        IndustryDo.class,
        SearchHistoryDo.class,
        PrintHistoryDo.class
}, version = AppDatabase.VERSION, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // getInstance passes the literal "aimotech" instead of this constant, so renaming the file
    // means changing both.
    public static final String DATABASE_NAME = "aimotech";

    // Feeds the @Database version; the builder registers no migrations, so raising it without
    // adding one makes Room throw when it opens an older file.
    final static int VERSION = 1;

    public abstract OAuthDao oAuthDao();

    public abstract TempletDao templetDao();

    public abstract IndustryDao industryDao();

    public abstract SearchHistoryDao searchHistoryDao();

    public abstract PrintHistoryDao printHistoryDao();

    // volatile lets the unsynchronized first null check see a fully built instance published by
    // another thread.
    private static volatile AppDatabase INSTANCE;

    public static AppDatabase getInstance(Context context) {
        // The outer check skips the lock once the instance is built; the inner one stops two
        // threads that both saw null from building twice. The application context is used so the
        // singleton holds no activity.
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    //创建Room数据库
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class,
                            "aimotech").build();
                    //三个参数的含义
                    //1、上下文对象
                    //2、当前类的Class对象
                    //3、数据库的文件名
                }
            }
        }

        return INSTANCE;
    }

}
