package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of an industry (a template group). url is its thumbnail. isSelect has no
 * SerializedName; it is the selection state on screen.
 */
public class Industry {
    @SerializedName("materialGroupId")
    public long id;
    @SerializedName("materialGroupName")
    public String name;
    @SerializedName("thumbUrl")
    public String url;
    public boolean isSelect;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Two industries are the same when their ids are equal, so lists from different calls can be
     * matched with contains().
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Industry)) return false;
        return id == ((Industry) obj).id;
    }

    @Override
    public int hashCode() {
        return Long.valueOf(id).hashCode();
    }
}
