package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one icon. The id is a string because it names the local copy
 * (FileManager.getIconFile(id)); url is the image.
 */
public class Icon {
    @SerializedName("facialId")
    private String id;
    @SerializedName("facialUrl")
    private String url;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
