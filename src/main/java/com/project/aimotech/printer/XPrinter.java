/*
 * Contract shared by the printer models PrinterKit switches between. It covers Bluetooth
 * connection, bitmap printing, settings kept for later prints, and queries answered through
 * callbacks. M3Printer maps PaperType in declared order to gap types 0 to 3, and DirectionType to
 * 0, 90, 180 and 270 degrees.
 */
package com.project.aimotech.printer;

import android.graphics.Bitmap;

import com.project.aimotech.bluetooth.BluetoothKit;

public interface XPrinter {
    void printBitmap(Bitmap bitmap, int copies);

    void connect(String macAddress, BluetoothKit.OnBluetoothConnectStateListener listener);

    void getSn(String name);

    void getFwVersion();

    void getBattery(OnBatteryCallback callback);

    void getPoweroffTime(OnPowerOffCallback callback);

    void setPoweroffTime(int max);

    void setOnPrintCompleteListener(OnPrintCompleteListener listener);

    void setOnPrinterStateChangeListener(OnPrinterStateChangeListener onPrinterStateChangeListener);

    void setPrintDensity(int value);

    void setPaperType(PaperType paperType);

    void setOrientation(DirectionType direction);

    void setRate(int value);

    void setPrintDimen(float width, float height);

    Bitmap getPrinterBitmap();

    int getDpi();


    enum PaperType {
        CONTINUOUS_PAPER, LOCATION_HOLE_PAPER, CLEARANCE_PAPER, BLACK_LABEL_PAPER
    }

    enum DirectionType {
        TYPE_0, TYPE_90, TYPE_180, TYPE_270
    }

    interface OnBatteryCallback {
        void onResult(int battery);
    }

    interface OnPowerOffCallback {
        void onResult(String value);
    }

    interface OnPrintCompleteListener {
        void onComplete(String printerName);

        void onError();
    }

    /**
     * Paper, cover and temperature events, each paired with its matching cleared event.
     */
    interface OnPrinterStateChangeListener{
        void onOutOfPaper();
        void onInPaper();
        void onOpenCover();
        void onCloseCover();
        void onHighTemp();
        void onHighTempCancel();

    }

}
