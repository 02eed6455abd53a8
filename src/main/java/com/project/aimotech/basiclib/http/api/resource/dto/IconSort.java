package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of an icon group. Groups form a two-level tree: a top group lists its child groups
 * in list, and a child group's id is the materialGroupId its icons are fetched with.
 */
public class IconSort {
    @SerializedName("materialGroupId")
    private long id;
    @SerializedName("materialGroupName")
    private String name;
    @SerializedName("list")
    private List<IconSort> list;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<IconSort> getList() {
        return list;
    }
}
