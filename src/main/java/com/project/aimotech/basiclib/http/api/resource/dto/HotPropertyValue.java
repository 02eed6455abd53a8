package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one hot search term: a property value whose id is sent as a search filter.
 */
public class HotPropertyValue {
    @SerializedName("propertyValueId")
    private long id;
    @SerializedName("propertyValue")
    private String value;

    public long getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
