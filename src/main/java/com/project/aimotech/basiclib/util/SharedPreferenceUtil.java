/*
 * Stores and reads typed settings in one private SharedPreferences file named by FILE_NAME, opened
 * from the library context on every call. Setters use apply(), which updates the in-memory values
 * at once and writes to disk in the background, so a get right after a set sees the new value.
 * Each getter supplies its own default for a missing key.
 */
package com.project.aimotech.basiclib.util;

import com.project.aimotech.basiclib.LibraryKit;

import static android.content.Context.MODE_PRIVATE;

/**
 * 配置文件SP操作工具类
 */

public class SharedPreferenceUtil {

    private static final String FILE_NAME = "M110";

    /**
     * 配置文件SP存取String类型数据
     */
    public static void setString (String key,String value) {
        LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .edit()
                .putString(key,value)
                .apply();
    }

    /**
     * A missing key returns null.
     */
    public static String getString (String key) {
        return LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .getString(key, null);
    }

    /**
     * 配置文件SP存取boolean类型数据
     */
    public static void setBoolean (String key, boolean value) {
        LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .edit()
                .putBoolean(key,value)
                .apply();
    }

    /**
     * A missing key returns false, the same as a stored false.
     */
    public static boolean getBoolean (String key) {
        return LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .getBoolean(key,false);
    }

    /**
     * 配置文件SP存取int类型数据
     */
    public static void setInt(String key, int value) {
        LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .edit()
                .putInt(key,value)
                .apply();
    }

    /**
     * A missing key returns 0, so a stored 0 and an absent key cannot be told apart.
     */
    public static int getInt(String key) {
        return LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .getInt(key, 0);
    }

    /**
     * 配置文件SP存取long类型数据
     */
    public static void setLong(String key, long value) {
        LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .edit()
                .putLong(key,value)
                .apply();
    }

    /**
     * A missing key returns -1, unlike the 0 default used by getInt.
     */
    public static long getLong(String key) {
        return LibraryKit.getContext().getSharedPreferences(FILE_NAME,MODE_PRIVATE)
                .getLong(key, -1);
    }
}
