package com.project.aimotech.basiclib.util;

import android.os.Build;

/**
 * Describes this device for the request headers.
 */
public class DeviceUtil {

    /**
     * Maker and model of the device, e.g. "Google Pixel 3".
     */
    public static final String UA = Build.MANUFACTURER + " " + Build.MODEL;

    /**
     * The Android release and API level, e.g. "Android 9 (28)".
     */
    public static String getSystemType() {
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
    }
}
