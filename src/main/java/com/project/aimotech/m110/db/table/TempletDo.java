/*
 * Room entity for the templet table that TempletDao reads and writes, holding one template's
 * server metadata, local file paths and a tag that puts the row in the local, downloaded, cloud or
 * history group. Rows come either from the full constructor or from templet2TempletDo, which maps
 * a server Templet DTO. The DAO filters on tag and orders or windows by create_millis, so those
 * two columns decide which lists a row appears in and in what position. isSelect holds a selection
 * flag alongside the stored columns.
 */
package com.project.aimotech.m110.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.project.aimotech.basiclib.http.api.resource.dto.Templet;

/**
 * templet table
 *
 */
@Entity(tableName = "templet")
public class TempletDo {

    /**
     * Primary key; the DAO inserts with REPLACE, so a second row with the same id overwrites the
     * first one, tag included.
     */
    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    public long id;
    @ColumnInfo(name = "name")
    public String name;
    /**
     * Stored independently of tag; templet2TempletDo copies it from the DTO, so it need not agree
     * with a tag of TAG_DOWNLOADED.
     */
    @ColumnInfo(name = "is_downLoaded")
    public boolean isDownLoaded;
    @ColumnInfo(name = "template_url")
    public String templateUrl;
    @ColumnInfo(name = "thumb_url")
    public String thumbUrl;
    //image
    @ColumnInfo(name = "width")
    public String width;
    @ColumnInfo(name = "height")
    public String height;
    @ColumnInfo(name = "print_direction")
    public String printDirection;
    /**
     * Text form of the creation time; sorting and time-range queries use createMillis instead, and
     * nothing here derives one from the other.
     */
    @ColumnInfo(name = "create_date_time")
    public String createDatetime;
    @ColumnInfo(name = "support_heat_sensitive")
    public String supportHeatSensitive;

    //标签区分,从服务器下载的数据为1 本地制作的是0
    @ColumnInfo(name = "tag")
    public int tag = -1;

    /**
     * Values for tag; the DAO queries spell them as the literals 0, 1 and 3, so renumbering these
     * constants would detach those queries. The default of -1 matches none of them, which keeps
     * such a row out of every tag-filtered list.
     */
    public static final int TAG_LOCAL = 0;
    public static final int TAG_DOWNLOADED = 1;
    public static final int TAG_CLOUD = 2;
    public static final int TAG_HISTORY = 3;

    //用于存储图片信息
    //本地路径
    @ColumnInfo(name = "template_path")
    public String templatePath;
    /**
     * templet2TempletDo fills this with the DTO's templateUrl, while its imgPath argument goes to
     * templatePath.
     */
    @ColumnInfo(name = "thumb_path")
    public String thumbPath;
    //创建时间的毫秒值,用来方便操作
    @ColumnInfo(name = "create_millis")
    public long createMillis;

    /**
     * Assigns all fourteen stored columns straight from its arguments; isSelect keeps its default
     * of false.
     */
    public TempletDo(@NonNull long id, String name, boolean isDownLoaded, String templateUrl,
                     String thumbUrl, String width, String height, String printDirection,
                     String createDatetime, String supportHeatSensitive, int tag,
                     String templatePath, String thumbPath,long createMillis) {
        this.id = id;
        this.name = name;
        this.isDownLoaded = isDownLoaded;
        this.templateUrl = templateUrl;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
        this.printDirection = printDirection;
        this.createDatetime = createDatetime;
        this.supportHeatSensitive = supportHeatSensitive;
        this.tag = tag;
        this.templatePath = templatePath;
        this.thumbPath = thumbPath;
        this.createMillis = createMillis;
    }

    /**
     * Maps a server Templet into a row with the given tag. createMillis is fixed at 0, so until a
     * caller sets it, the row sorts after every timestamped row in create_millis desc queries and
     * falls outside any history window whose before bound is above 0; for example,
     * getHistoryTempletDoByTime(1000, 5000) skips it.
     */
    public static TempletDo templet2TempletDo(Templet templet,String imgPath,int tag){
        return new TempletDo(templet.id,templet.name,templet.isDownLoaded,templet.templateUrl,templet.thumbUrl,templet.width,templet
                .height,templet.printDirection,templet.createDatetime,templet
                .supportHeatSensitive,tag,imgPath,templet.templateUrl,0);
    }

    //=================================================================================
    //debug
    //=================================================================================

    @Override
    public String toString() {
        // createMillis and isSelect are not included in this text.
        return "TempletDo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", isDownLoaded=" + isDownLoaded +
                ", templateUrl='" + templateUrl + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", printDirection='" + printDirection + '\'' +
                ", createDatetime='" + createDatetime + '\'' +
                ", supportHeatSensitive='" + supportHeatSensitive + '\'' +
                ", tag=" + tag +
                ", templatePath='" + templatePath + '\'' +
                ", thumbPath='" + thumbPath + '\'' +
                '}';
    }
    //=================================================================================
    //get set
    //=================================================================================

    @NonNull
    public long getId() {
        return id;
    }

    public void setId(@NonNull long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean downLoaded) {
        isDownLoaded = downLoaded;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public void setTemplateUrl(String templateUrl) {
        this.templateUrl = templateUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getPrintDirection() {
        return printDirection;
    }

    public void setPrintDirection(String printDirection) {
        this.printDirection = printDirection;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getSupportHeatSensitive() {
        return supportHeatSensitive;
    }

    public void setSupportHeatSensitive(String supportHeatSensitive) {
        this.supportHeatSensitive = supportHeatSensitive;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    /**
     * The local, downloaded and history queries order by this value descending, so a larger
     * millisecond value places the row earlier in those lists.
     */
    public void setCreateMillis(long createMillis) {
        this.createMillis = createMillis;
    }

    public long getCreateMillis() {
        return createMillis;
    }

    //=================================================================================
    //选中状态
    //=================================================================================
    public boolean isSelect;

    /**
     * In-memory selection flag; equals is not overridden, so two TempletDo objects with equal
     * fields still compare by identity.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
