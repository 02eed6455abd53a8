// Stand-in for the M3 printer vendor SDK's Logger (the real one ships with the unavailable device driver).
// Only the members the app calls are here; messages go to android.util.Log.
package com.syrovia.common;

import android.util.Log;

public class Logger {
    private final String mTag;

    private Logger(String tag) {
        mTag = tag;
    }

    public static Logger getLogger(String tag) {
        return new Logger(tag);
    }

    /** Debug message; fmt is a String.format pattern. */
    public void d(String fmt, Object... args) {
        Log.d(mTag, String.format(fmt, args));
    }
}
