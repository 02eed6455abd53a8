package com.project.aimotech.m110.util;

/**
 * 防止重复点击
 */
public class ClickUtils {
    // Clicks closer together than this count as a repeat.
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    /**
     * Returns true when the click is allowed, i.e. at least MIN_CLICK_DELAY_TIME ms have passed
     * since the last allowed click; a faster repeat returns false.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = true;
            lastClickTime = curClickTime;
        }
        return flag;
    }
}
