package com.project.aimotech.m110.db.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import com.project.aimotech.m110.db.table.TempletDo;

import java.util.List;

/**
 * 模板数据库操作方法
 *
 */
@Dao
public interface TempletDao {

    /**
     * 插入单个模板数据
     * @param templetDo
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTemplet(TempletDo templetDo);

    /**
     * 插入一组模板数据
     * @param templetDos
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(TempletDo... templetDos);

    /**
     * 删除一个模板数据
     * @param templetDo
     */
    @Delete
    void delete(TempletDo templetDo);

    /**
     * 获取所有模板数据
     * @return
     */
    @Query("SELECT * FROM templet")
    List<TempletDo> getAll();

    /**
     * 分页获取数据
     * @param xoffset
     * @param xlimit
     * @return
     */
    @Query("select * from templet  WHERE tag = 0 LIMIT :xlimit OFFSET :xoffset;")
    List<TempletDo> getLocalTemplets(int xoffset, int xlimit);

    /**
     * 获取所有本地模板数据
     * @return
     */
    @Query("SELECT * FROM templet WHERE tag = 0 order by create_millis desc")
    List<TempletDo> getLocalTemplets();

    /**
     * 分页获取历史记录数据
     * 按照时间顺序从最近到以往的顺序
     * @param xoffset
     * @param xlimit
     * @return
     */
    @Query("select * from templet WHERE tag = 3 order by create_millis desc LIMIT :xlimit OFFSET :xoffset")
    List<TempletDo> getHistoryTemplet(int xoffset, int xlimit);

    /**
     * 获取所有已下载的模板数据
     * @return
     */
    @Query("SELECT * FROM templet WHERE tag = 1 order by create_millis desc")
    List<TempletDo> getDownloadedTemplets();

    /**
     * 搜索本地的模板 根据关键词
     * @param keyword
     * @return
     */
    @Query("select * from templet WHERE tag = 0  and  name like :keyword")
    List<TempletDo> searchSavedTempletByKeyword(String keyword);

    /**
     * 搜索已下载的模板 根据关键词
     * @param keyword
     * @return
     */
    @Query("select * from templet WHERE tag = 1  and  name like :keyword")
    List<TempletDo> searchDownLoadEdTempletByKeyword(String keyword);

    /**
     * 根据模板id获取模板信息
     * @param id 模板id
     * @return 模板数据
     */
    @Query("SELECT * FROM templet WHERE id = :id LIMIT 1")
    TempletDo getById(long id);

    /**
     * 根据tag获取模板数据
     * @param tag
     * @return
     */
    @Query("SELECT * FROM templet WHERE tag = :tag")
    List<TempletDo> getTempletsByTag(int tag);

    /**
     * 清除所有历史记录
     */
    @Query("DELETE FROM templet WHERE tag = 3")
    void deleteAllHistory();

    /**
     * 根据时间区间,查询范围内的打印记录
     *
     * @param after
     * @param before
     * @return
     */
    @Query("select * from templet  WHERE tag = 3 and create_millis between :before and :after  order by create_millis desc ")
    List<TempletDo> getHistoryTempletDoByTime(long before, long after);
}
