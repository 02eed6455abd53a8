/*
 * Holds one default-attribute row: a title plus either a target activity class or an info string,
 * depending on the constructor. The unused field stays null, and DefAttrAdapter tests it.
 */
package com.project.aimotech.m110.setting.adapter.item;

public class DefAtrItem {

    private String title;
    private Class activityClass;
    private String info;

    public DefAtrItem(String title, Class activityClass) {
        this.title = title;
        this.activityClass = activityClass;
    }

    public DefAtrItem(String title, String info) {
        this.title = title;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public String getInfo() {
        return info;
    }
}
