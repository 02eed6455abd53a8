/*
 * Printer list entry built from a Bluetooth address, name and signal strength.
 */
package com.project.aimotech.m110.setting.printer.adapter.item;

import com.project.aimotech.bluetooth.Device;

/**
 * @Description: 蓝牙打印机
 */
public class PrinterRssiItem extends Device {
    public PrinterRssiItem(String address, String name, int rssi) {
        super(address, name, rssi);
    }
}
