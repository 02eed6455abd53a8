/*
 * Holds fixed version name and version code constants for the library.
 */
package com.project.aimotech.basiclib.util;

public class AppUtil {

    public static final String VERSION_NAME = "1.0.1";
    public static final int VERSION_CODE = 1;
}
