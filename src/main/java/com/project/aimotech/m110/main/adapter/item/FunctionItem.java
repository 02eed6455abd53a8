/*
 * Holds one function entry: a normal icon resource id, a selected icon resource id, and a title,
 * which the adapter reads when it binds a row. The runnable field has a getter but no setter or
 * constructor argument in this class.
 */
package com.project.aimotech.m110.main.adapter.item;

public class FunctionItem {

    private int iconId;

    private int selectedIconId;

    private String title;

    private Runnable runnable;

    public FunctionItem() {
    }

    public FunctionItem(int iconId, int selectedIconId, String title) {
        this.iconId = iconId;
        this.selectedIconId = selectedIconId;
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public int getSelectedIconId() {
        return selectedIconId;
    }

    public void setSelectedIconId(int selectedIconId) {
        this.selectedIconId = selectedIconId;
    }

    public String getTitle() {
        return title;
    }

    public Runnable getRunnable() {
        return runnable;
    }
}
