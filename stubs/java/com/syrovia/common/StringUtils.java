// Stand-in for the M3 printer vendor SDK's StringUtils (the real one ships with the unavailable device driver).
// Only the member the app calls is here.
package com.syrovia.common;

public class StringUtils {

    /**
     * Splits a list of names separated by ',' or ';'. The parts are not trimmed. Null or an empty
     * string gives null.
     */
    public static String[] split(String text) {
        if (text == null || text.isEmpty()) return null;
        return text.split("[,;]");
    }
}
