/*
 * Room entity for the industry table, filled from the server's Industry objects by the two static
 * converters, which copy id, name and url into id, name and thumbUrl. The list converter maps
 * entries one by one and keeps their order. Equality rests on id and name only, so two rows that
 * differ just in thumbnail or selection state count as equal.
 */
package com.project.aimotech.m110.db.table;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import com.project.aimotech.basiclib.http.api.resource.dto.Industry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@Entity(tableName = "industry")
public class IndustryDo {

    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    public long id;
    @ColumnInfo(name = "name")
    public String name;
    @ColumnInfo(name = "thumb_url")
    public String thumbUrl;

    public IndustryDo(@NonNull long id, String name, String thumbUrl) {
        this.id = id;
        this.name = name;
        this.thumbUrl = thumbUrl;
    }
    /**
     * Copies the three fields without checks; a null industry throws NullPointerException.
     */
    public static IndustryDo industry2IndustryDo(Industry industry){
        return new IndustryDo(industry.id,industry.name,industry.url);
    }
    /**
     * Returns a new list in input order; an empty input gives an empty list, and a null input
     * throws at the for-each.
     */
    public static List<IndustryDo> industrys2IndustryDos(List<Industry> industrys){
        List<IndustryDo> result = new ArrayList<>();
        for (Industry industry:industrys) {
            result.add(industry2IndustryDo(industry));
        }
        return result;
    }
    //=================================================================================
    //debug
    //=================================================================================
    @Override
    public String toString() {
        return "IndustryDo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                '}';
    }
    //=================================================================================
    //选中状态
    //=================================================================================
    public boolean isSelect;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        IndustryDo that = (IndustryDo) o;
        // thumbUrl and isSelect are left out, so toggling selection changes neither equality nor
        // the hash from hashCode.
        return Objects.equals(id, that.id) &&
        Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
