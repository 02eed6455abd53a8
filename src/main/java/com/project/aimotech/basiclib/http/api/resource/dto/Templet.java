/*
 * Gson model of a label template returned by the template group, template search and related
 * endpoints. Size, print direction, creation time and heat-sensitive support stay as the strings
 * the server sends, with no parsing. isDownLoaded comes from the server's isDownLoaded key but has
 * a setter, so the client can change it after decoding.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

public class Templet {
    @SerializedName("templateId")
    public long id;
    @SerializedName("templateName")
    public String name;
    @SerializedName("templateUrl")
    public String templateUrl;
    @SerializedName("thumbUrl")
    public String thumbUrl;
    /**
     * Kept as text; any numeric use must parse it first.
     */
    @SerializedName("width")
    public String width;
    @SerializedName("height")
    public String height;
    @SerializedName("printDirection")
    public String printDirection;
    @SerializedName("createDatetime")
    public String createDatetime;
    @SerializedName("supportHeatSensitive")
    public String supportHeatSensitive;
    @SerializedName("isDownLoaded")
    public boolean isDownLoaded;

    /**
     * isDownLoaded is not a parameter, so objects built here start as not downloaded.
     */
    public Templet(long id, String name, String templateUrl, String thumbUrl, String width, String height, String printDirection,String createDatetime, String supportHeatSensitive) {
        this.id = id;
        this.name = name;
        this.templateUrl = templateUrl;
        this.thumbUrl = thumbUrl;
        this.width = width;
        this.height = height;
        this.printDirection = printDirection;
        this.createDatetime = createDatetime;
        this.supportHeatSensitive = supportHeatSensitive;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTemplateUrl() {
        return templateUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public String getPrintDirection() {
        return printDirection;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getSupportHeatSensitive() {
        return supportHeatSensitive;
    }

    public boolean isDownLoaded() {
        return isDownLoaded;
    }

    public void setDownLoaded(boolean downLoaded) {
        isDownLoaded = downLoaded;
    }
}
