package com.project.aimotech.basicres.ui.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 存活的 Activity 栈
 * BaseActivity pushes itself in onCreate and removes itself in onDestroy, so the last entry is
 * the newest activity still alive.
 */
public class ActivityStack {
    private static final List<BaseActivity> sActivities = new ArrayList<>();

    static void push(BaseActivity activity) {
        sActivities.add(activity);
    }

    static void pop(BaseActivity activity) {
        sActivities.remove(activity);
    }

    /**
     * Null when no BaseActivity is alive.
     */
    public static BaseActivity getTop() {
        if (sActivities.isEmpty()) {
            return null;
        }
        return sActivities.get(sActivities.size() - 1);
    }

    /**
     * True when an activity of exactly this class is alive.
     */
    public static boolean isExistMainActivity(Class<?> cls) {
        for (BaseActivity activity : sActivities) {
            if (activity.getClass() == cls) {
                return true;
            }
        }
        return false;
    }
}
