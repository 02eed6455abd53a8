/*
 * Process-wide static record of the printer's connection state and identity. connected() stores
 * the name and MAC, marks the link up and loads the nickname saved under that MAC. disconnected()
 * clears the name, firmware version, nickname and serial, but keeps the MAC and device type.
 */
package com.project.aimotech.basiclib.printer;

import com.project.aimotech.basiclib.util.SharedPreferenceUtil;
import com.project.aimotech.basiclib.util.StringUtil;

public class PrinterInfo {
    public static boolean isCoverClosed = false;
    public static boolean isHighTemp = false;
    public static boolean cancelPrinting;
    public static boolean hasPaper = true;
    private static boolean isConnect;
    private static String name = "";
    private static String nickName;
    private static String mac;
    /**
     * Holds this serial until setSn replaces it or disconnected() sets it to null, so getSn can
     * return null after a disconnect.
     */
    private static String sn = "M002C-18X000007";
    private static String fwVersion;
    public static final String M3 = "M3";
    public static final String M110 = "M110";
    private static String deviceType;

    public static boolean isConnect() {
        return isConnect;
    }

    public static void setConnect(boolean connect) {
        isConnect = connect;
    }

    public static void connected(String name,String mac){
        PrinterInfo.name = name;
        PrinterInfo.mac = mac;
        PrinterInfo.isConnect = true;
        nickName = SharedPreferenceUtil.getString(mac);
        // When the lookup returns null, the nickname becomes an empty string, so getNickName falls
        // back to the printer name.
        if(nickName == null){
            nickName = "";
        }
    }

    public static void disconnected(){
        PrinterInfo.isConnect = false;
        PrinterInfo.name = "";
        PrinterInfo.fwVersion = "";
        PrinterInfo.nickName = "";
        PrinterInfo.sn = null;
    }


    public static void setMac(String mac) {
        PrinterInfo.mac = mac;
    }

    public static String getMac() {
        return mac;
    }

    public static String getSn() {
        return sn;
    }

    public static void setSn(String sn) {
        PrinterInfo.sn = sn;
    }

    public static void setName(String name) {
        PrinterInfo.name = name;
    }

    public static String getName() {
        return name;
    }

    public static String getFwVersion() {
        return fwVersion;
    }

    public static void setFwVersion(String fwVersion) {
        PrinterInfo.fwVersion = fwVersion;
    }

    public static void setNickName(String nickName) {
        PrinterInfo.nickName = nickName;
        // Persists under the current MAC, so the MAC must already be set through connected or
        // setMac for the nickname to be found on the next connection.
        SharedPreferenceUtil.setString(mac,nickName);
    }

    public static String getNickName() {
        return !StringUtil.isEmpty(nickName) ? nickName : name;
    }

    public static String getDeviceType() {
        return deviceType;
    }

    public static void setDeviceType(String deviceType) {
        PrinterInfo.deviceType = deviceType;
    }
}
