/*
 * Holds one discovered device's address, name and signal strength; sorting puts the strongest
 * signal first, and a nickname is read lazily from shared preferences keyed by MAC address.
 */
package com.project.aimotech.bluetooth;

import com.project.aimotech.basiclib.util.SharedPreferenceUtil;

public class Device implements Comparable<Device> {

    private String mac;
    private String name;
    private String nickName;
    private int rssi;

    public Device(String mac, String name, int rssi) {
        this.mac = mac;
        this.name = name;
        this.rssi = rssi;
        if (this.name == null) this.name = "Unknown";
    }


    @Override
    public int compareTo(Device o) {
        // Arguments are reversed for descending order: RSSI -40 sorts before -70.
        return Integer.compare(o.rssi, this.rssi);
    }

    public String getNickName() {
        // The value is cached after the first lookup; an empty string stands for no saved
        // nickname, so later calls skip the lookup.
        if (nickName == null) {
            String isSave = SharedPreferenceUtil.getString(mac);
            if (isSave == null) this.nickName = "";
            else this.nickName = isSave;
        }
        return nickName;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

}
