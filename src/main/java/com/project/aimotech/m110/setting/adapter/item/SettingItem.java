/*
 * Describes one settings row: an icon resource, a title, and one of an activity class, an info
 * string or a Runnable, depending on the constructor. The other two stay null.
 */
package com.project.aimotech.m110.setting.adapter.item;

public class SettingItem {

    private int iconId;
    private String title;
    private Class activityClass;
    private String info;
    /**
     * This field is public and read directly by SettingListAdapter, where a non-null value
     * replaces the activity-launch click.
     */
    public Runnable runnable;

    public SettingItem(int iconId, String title, Class activityClass) {
        this.iconId = iconId;
        this.title = title;
        this.activityClass = activityClass;
    }

    public SettingItem(int iconId, String title, String info) {
        this.iconId = iconId;
        this.title = title;
        this.info = info;
    }

    public SettingItem(int iconId, String title, Runnable runnable) {
        this.iconId = iconId;
        this.title = title;
        this.runnable = runnable;
    }

    public int getIconId() {
        return iconId;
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
