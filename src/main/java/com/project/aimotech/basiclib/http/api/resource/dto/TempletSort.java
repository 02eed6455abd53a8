package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a template group (material/v1/queryAllTemplateGroup).
 */
public class TempletSort {
    @SerializedName("materialGroupId")
    public long id;
    @SerializedName("materialGroupName")
    public String name;
}
