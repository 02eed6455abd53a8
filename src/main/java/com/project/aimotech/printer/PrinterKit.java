/*
 * Static front end for whichever XPrinter is current, starting with the shared M3Printer.
 * connnect() picks the implementation from the device name and reapplies the stored state
 * listener. It then fans each connection event out to every subscribed
 * OnPrinterConnectStateChangeListener. The other methods forward to mPrinter, so settings sent
 * before connnect() switches implementation stay with the previous printer object.
 */
package com.project.aimotech.printer;

import android.graphics.Bitmap;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.bluetooth.BluetoothKit;

import extern.XBitmapUtil;

import java.util.HashSet;
import java.util.Set;

public class PrinterKit {
    public static XPrinter mPrinter = M3Printer.newInstance();

    /**
     * Held in a HashSet, so subscribing the same listener twice notifies it once, and notification
     * order is unspecified.
     */
    private static Set<OnPrinterConnectStateChangeListener> mSetConnectState = new HashSet<>();
    /**
     * Kept here so connnect() can hand it to whichever printer it switches to;
     * setOnPrinterStateChangeListener only stores it.
     */
    public static XPrinter.OnPrinterStateChangeListener mOnPrinterStateChangeListener = null;


    private static boolean mIsActiveBreak;

    static {
        // Runs once when the class loads, before any other PrinterKit code.
        XBitmapUtil.init();
    }

    public static void setPrintDimen(float width, float height) {
        mPrinter.setPrintDimen(width, height);

    }

    public static void setOrientation(XPrinter.DirectionType direction) {
        mPrinter.setOrientation(direction);
    }

    public static void setPaperType(XPrinter.PaperType type) {
        mPrinter.setPaperType(type);
    }

    public static void setRate(int value) {
        mPrinter.setRate(value);
    }

    public static void scan(BluetoothKit.OnDeviceFoundListener onDeviceFoundListener) {
        // Reports devices whose names begin with one of the three prefixes, but skips the device
        // whose name exactly equals the stored printer name. With "YCN-M3-01" stored, that device
        // is hidden while "YCN-M3-02" is shown.
        BluetoothKit.scan(device -> {
            if (device.getName().startsWith("M002")
                    || device.getName().startsWith("YCN-M3")
                    || device.getName().startsWith("BWM-M3")) {
                if (!StringUtil.isEmpty(PrinterInfo.getName())) {
                    if (!device.getName().equals(PrinterInfo.getName())) {
                        onDeviceFoundListener.onDeviceFound(device);
                    }
                }else
                onDeviceFoundListener.onDeviceFound(device);
            }
        });
    }

    public static void connnect(String name, String macAddress) {
        // M002 names get a new M110Printer on every call, and BWM and YCN-M3 names reuse the
        // shared M3Printer. Any other name keeps the current mPrinter.
        if (name.startsWith("M002")) {
            mPrinter = new M110Printer();
            mPrinter.setOnPrinterStateChangeListener(mOnPrinterStateChangeListener);
        } else if (name.startsWith("BWM-M3") || name.startsWith("BWM") || name.startsWith("YCN-M3")) {
            mPrinter = M3Printer.newInstance();
            mPrinter.setOnPrinterStateChangeListener(mOnPrinterStateChangeListener);
        }
        // The wrapper reads the subscriber set when each event fires, so listeners subscribed
        // after this call still receive this connection's events.
        mPrinter.connect(macAddress, new BluetoothKit.OnBluetoothConnectStateListener() {
            @Override
            public void onBluetoothConnecting() {
                for (OnPrinterConnectStateChangeListener listener : mSetConnectState) {
                    listener.onPrinterConnecting();
                }
            }

            @Override
            public void onBluetoothConnected(String deviceId, String macAddress) {
                for (OnPrinterConnectStateChangeListener listener : mSetConnectState) {
                    listener.onPrinterConnected();
                }
            }

            @Override
            public void onBluetoothDisconnected(boolean initiative) {
                for (OnPrinterConnectStateChangeListener listener : mSetConnectState) {
                    listener.onPrinterDisconnected(initiative);
                }
            }

            @Override
            public void onBluetoothConnectionFailed() {
                for (OnPrinterConnectStateChangeListener listener : mSetConnectState) {
                    listener.onPrinterConnectionFailed();
                }
            }
        });
    }

    public static void getBattery(XPrinter.OnBatteryCallback callback) {
        mPrinter.getBattery(callback);
    }

    public static void disconnect() {
        // An M3Printer chooses its own link to close. Other printers get a BluetoothKit disconnect
        // only while PrinterInfo reports a connection.
        if(mPrinter instanceof M3Printer){
            ((M3Printer)mPrinter).disconnect();
        }else if(PrinterInfo.isConnect()){
            BluetoothKit.disConnect();
        }
    }
    public interface OnPrinterConnectStateChangeListener {
        void onPrinterConnecting();

        void onPrinterConnected();

        void onPrinterDisconnected(boolean isActiveBreak);

        void onPrinterConnectionFailed();
    }

    public static void subscribePrinterConnectStateListener(OnPrinterConnectStateChangeListener listener) {
        mSetConnectState.add(listener);
    }

    public static void unSubscribePrinterConnectStateListener(OnPrinterConnectStateChangeListener listener) {
        mSetConnectState.remove(listener);
    }

    public static void printBitmap(Bitmap bitmap, int copies) {
        mPrinter.printBitmap(bitmap, copies);
    }

    /**
     * 组合byte数组
     */
    private static byte[] combin(byte[]... array) {
        // Concatenates the arrays in argument order. Lengths 2 and 3 give a 5-byte result with the
        // second array starting at index 2; no arguments give an empty array.
        int totalLength = 0;
        for (int i = 0; i < array.length; i++) {
            totalLength += array[i].length;
        }
        byte[] result = new byte[totalLength];
        int currentIndex = 0;
        for (int i = 0; i < array.length; i++) {
            System.arraycopy(array[i], 0, result, currentIndex, array[i].length);
            currentIndex += array[i].length;
        }

        return result;
    }

    public static void getPowerOffTime(XPrinter.OnPowerOffCallback callback) {
        mPrinter.getPoweroffTime(callback);
    }

    public static void setPowerOffTime(int minute) {
        mPrinter.setPoweroffTime(minute);
    }


    public static void setOnPrintCompleteListener(XPrinter.OnPrintCompleteListener listener) {
        // Set on the current mPrinter only; a later connnect() that creates a new M110Printer does
        // not carry it over.
        mPrinter.setOnPrintCompleteListener(listener);
    }

    public static Bitmap getPrinterBitmap(){
        return mPrinter.getPrinterBitmap();
    }

    public static void setOnPrinterStateChangeListener(XPrinter.OnPrinterStateChangeListener onPrinterStateChangeListener) {
        // Takes effect on the next connnect(), not on the printer already in use.
        mOnPrinterStateChangeListener = onPrinterStateChangeListener;
    }

    public static int getDpi(){
        return mPrinter.getDpi();
    }
}
