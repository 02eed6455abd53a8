package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a font group and its fonts. The constructor also builds the local group.
 */
public class TypefaceSort {
    @SerializedName("typefaceGroupId")
    private long id;
    @SerializedName("typefaceGroupName")
    private String name;
    @SerializedName("typefaceList")
    private List<Typeface> list;

    public TypefaceSort(long id, String name, List<Typeface> list) {
        this.id = id;
        this.name = name;
        this.list = list;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Typeface> getList() {
        return list;
    }
}
