/*
 * Holds one process-wide Context that init stores and getContext returns; it is null until init
 * runs.
 */
package com.project.aimotech.basiclib;

import android.content.Context;

public class LibraryKit {
    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }
    public static Context getContext() {
        return mContext;
    }
}
