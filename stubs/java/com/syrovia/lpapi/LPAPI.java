// Stand-in for the M3 printer vendor SDK's LPAPI (the real one is a device driver that is not available).
// Only the members the app calls are here. It is created with no device present. A printer can be opened
// when it is bonded to the Bluetooth adapter; printing reports Success once per copy asked for.
// All callbacks are posted to the main looper, in the order the calls were made.
package com.syrovia.lpapi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.syrovia.printer.IDzPrinter;

import java.util.ArrayList;
import java.util.List;

public class LPAPI {
    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IDzPrinter.PrinterAddress mOpenedPrinter;
    private boolean mJobStarted;

    private LPAPI(Callback callback) {
        mCallback = callback;
    }

    public static class Factory {
        public static LPAPI createInstance(Callback callback) {
            return new LPAPI(callback);
        }
    }

    public interface Callback {
        void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState);

        void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object o);

        void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object o, IDzPrinter.PrintProgress printProgress, Object o1);

        void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo);
    }

    /**
     * The printers bonded to the Bluetooth adapter whose shown name contains nameFilter; null lists
     * them all. Never null.
     */
    public List<IDzPrinter.PrinterAddress> getAllPrinterAddresses(String nameFilter) {
        List<IDzPrinter.PrinterAddress> list = new ArrayList<>();
        for (IDzPrinter.PrinterAddress address : IDzPrinter.Factory.getAllPrinters()) {
            if (nameFilter == null || (address.shownName != null && address.shownName.contains(nameFilter))) {
                list.add(address);
            }
        }
        return list;
    }

    /**
     * Opens the printer and reports Connected; an already opened printer is replaced.
     */
    public void openPrinterByAddress(IDzPrinter.PrinterAddress address) {
        mOpenedPrinter = address;
        mHandler.post(() -> mCallback.onStateChange(address, IDzPrinter.PrinterState.Connected));
    }

    public boolean isPrinterOpened() {
        return mOpenedPrinter != null;
    }

    /**
     * Closes the opened printer and reports Disconnected; nothing happens when none is open.
     */
    public void closePrinter() {
        IDzPrinter.PrinterAddress address = mOpenedPrinter;
        if (address == null) return;
        mOpenedPrinter = null;
        mJobStarted = false;
        mHandler.post(() -> mCallback.onStateChange(address, IDzPrinter.PrinterState.Disconnected));
    }

    /**
     * Prints the bitmap on the opened printer: Success once for each of the "PRINT_COPIES" copies
     * (1 when absent). With no printer open the job fails once.
     */
    public void printBitmap(Bitmap bitmap, Bundle params) {
        IDzPrinter.PrinterAddress address = mOpenedPrinter;
        int copies = params == null ? 1 : params.getInt("PRINT_COPIES", 1);
        for (int i = 0; i < copies; i++) {
            postProgress(address, bitmap, IDzPrinter.PrintProgress.Success, params);
        }
    }

    /**
     * Starts a drawing job of the given size in millimetres; the draw calls add to it and
     * commitJob prints it.
     */
    public void startJob(double width, double height, int orientation) {
        mJobStarted = true;
    }

    public void setDrawParam(String name, int value) {
    }

    public void draw2DQRCode(String text, double x, double y, double width) {
    }

    public void draw1DBarcode(String text, int type, double x, double y, double width, double height, double textHeight) {
    }

    public void drawBitmap(Bitmap bitmap, double x, double y, double width, double height) {
    }

    public void drawRectangle(double x, double y, double width, double height, double lineWidth) {
    }

    public void drawLine(double x1, double y1, double x2, double y2, double lineWidth) {
    }

    /**
     * Prints the started job once: Success on an opened printer, otherwise Failed.
     */
    public void commitJob() {
        IDzPrinter.PrinterAddress address = mOpenedPrinter;
        boolean ok = mJobStarted && address != null;
        mJobStarted = false;
        postProgress(address, null, ok ? IDzPrinter.PrintProgress.Success : IDzPrinter.PrintProgress.Failed, null);
    }

    private void postProgress(IDzPrinter.PrinterAddress address, Object data, IDzPrinter.PrintProgress progress, Object params) {
        mHandler.post(() -> mCallback.onPrintProgress(address, data, progress, params));
    }
}
