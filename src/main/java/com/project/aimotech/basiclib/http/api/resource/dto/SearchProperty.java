/*
 * Gson model of one searchable property and its possible values, as returned by the
 * listSearchProperty endpoint. The SerializedName keys map the server's propertyId, propertyKey
 * and propertyValueList onto id, key and list.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchProperty {
    @SerializedName("propertyId")
    private long id;
    @SerializedName("propertyKey")
    private String key;
    @SerializedName("propertyValueList")
    private List<SearchPropertyValue> list;

    /**
     * Fills the same fields Gson sets from JSON; list is kept as the passed reference.
     */
    public SearchProperty(long id, String key, List<SearchPropertyValue> value) {
        this.id = id;
        this.key = key;
        this.list = value;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public List<SearchPropertyValue> getList() {
        return list;
    }

    @Override
    public String toString() {
        return "SearchProperty{" +
                "id=" + id +
                ", key='" + key + '\'' +
                ", list=" + list +
                '}';
    }
}
