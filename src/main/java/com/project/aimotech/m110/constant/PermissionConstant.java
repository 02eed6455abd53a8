package com.project.aimotech.m110.constant;

/**
 * 权限请求识别码
 */
public class PermissionConstant {

    /**
     * 蓝牙扫描
     */
    public static final int REQUEST_CODE_PERMISSION_BLUETOOTH = 0x01;

    /**
     * 写ES
     */
    public static final int REQUEST_CODE_PERMISSION_WRITE_ES = 0x02;

    /**
     * Camera
     */
    public static final int REQUEST_CODE_PERMISSION_CAMERA = 0x03;
}
