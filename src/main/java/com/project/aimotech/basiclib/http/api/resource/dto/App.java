package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the app version info (user/v1/appInfo). url is the APK to download, saved under
 * appId; isUpdate offers the update and isForce makes it compulsory.
 */
public class App {
    @SerializedName("appId")
    private long appId;
    @SerializedName("url")
    private String url;
    @SerializedName("isUpdate")
    private boolean isUpdate;
    @SerializedName("isForce")
    private boolean isForce;

    public long getAppId() {
        return appId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public boolean isForce() {
        return isForce;
    }
}
