package com.project.aimotech.basiclib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size and unit conversions. They read the system display metrics, so they work before
 * LibraryKit.init, e.g. in static initialisers.
 */
public class ScreenUtil {

    private static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * dp to whole pixels, rounded.
     */
    public static int dp2px(float dp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics()) + 0.5f);
    }

    /**
     * Millimetres on the screen to whole pixels, rounded.
     */
    public static int mm2px(float mm) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, mm, getDisplayMetrics()) + 0.5f);
    }

    /**
     * Pixels to millimetres on the screen.
     */
    public static float px2mm(int px) {
        return px / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, getDisplayMetrics());
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }
}
