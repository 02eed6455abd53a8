/*
 * Declares the READ_LOGS permission name as a nested string constant.
 */
package com.project.aimotech.m110;

public final class Manifest {
    public static final class permission {

        public static final  String READ_LOGS="android.permission.READ_LOGS";

    }
}
