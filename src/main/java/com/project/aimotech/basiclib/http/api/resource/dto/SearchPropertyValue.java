/*
 * Gson model of one value of a search property, linked back to its parent by propertyId. It also
 * holds isSelect, a flag the client can toggle with setSelect; it has no SerializedName, so it is
 * only read from JSON if a key named isSelect is present.
 */
package com.project.aimotech.basiclib.http.api.resource.dto;

import com.google.gson.annotations.SerializedName;

public class SearchPropertyValue {
    @SerializedName("propertyValueId")
    private long id;
    @SerializedName("propertyId")
    private long propertyId;
    @SerializedName("propertyValue")
    private String propertyValue;
    private boolean isSelect;


    /**
     * isSelect is not set here, so a new value starts unselected.
     */
    public SearchPropertyValue(long id, long propertyId, String value) {
        this.id = id;
        this.propertyId = propertyId;
        this.propertyValue = value;
    }

    public long getId() {
        return id;
    }

    public long getPropertyId() {
        return propertyId;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves out isSelect, so two values that differ only in selection print the same.
     */
    @Override
    public String toString() {
        return "SearchPropertyValue{" +
                "id=" + id +
                ", propertyId=" + propertyId +
                ", propertyValue='" + propertyValue + '\'' +
                '}';
    }
}
