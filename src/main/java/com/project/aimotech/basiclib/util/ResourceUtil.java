/*
 * Resolves resource ids against the library's shared context, returning colors, dimensions in
 * whole pixels, strings and string arrays; each call fetches the context's Resources anew.
 */
package com.project.aimotech.basiclib.util;

import com.project.aimotech.basiclib.LibraryKit;

public class ResourceUtil {
    /**
     * 获取color的int值
     * @param resId
     * @return
     */
    public static int getColor(int resId){
        return LibraryKit.getContext().getResources().getColor(resId);
    }

    /**
     * getDimensionPixelSize rounds to whole pixels, so a size of 10.6 px gives 11.
     */
    public static int getDimem(int resId){
        return LibraryKit.getContext().getResources().getDimensionPixelSize(resId);
    }

    public static String getString(int resId) {
        return LibraryKit.getContext().getResources().getString(resId);
    }

    public static String[] getStringArray(int resId) {
        return LibraryKit.getContext().getResources().getStringArray(resId);
    }
}
