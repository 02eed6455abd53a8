// Stand-in for the M3 printer vendor SDK's IDzPrinter (the real one is a device driver that is not available).
// Only the members the app calls are here. No printer device is present: the printer list is the set of
// devices bonded to the default Bluetooth adapter.
package com.syrovia.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

public interface IDzPrinter {

    /** A printer known to the SDK, by Bluetooth MAC address and shown name. */
    class PrinterAddress {
        public String macAddress;
        public String shownName;

        public PrinterAddress(String shownName, String macAddress) {
            this.shownName = shownName;
            this.macAddress = macAddress;
        }
    }

    enum PrinterState {
        Disconnected,
        Connected,
        Connected2
    }

    enum PrintProgress {
        Success,
        Failed
    }

    /** Passed to LPAPI.Callback.onProgressInfo; this stand-in reports none. */
    class ProgressInfo {
    }

    /** Passed to LPAPI.Callback.onPrinterDiscovery; this stand-in reports none. */
    class PrinterInfo {
    }

    class Factory {
        /**
         * The printers bonded to the default Bluetooth adapter; empty when there is no adapter.
         */
        public static List<PrinterAddress> getAllPrinters() {
            List<PrinterAddress> list = new ArrayList<>();
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return list;
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                list.add(new PrinterAddress(device.getName(), device.getAddress()));
            }
            return list;
        }
    }
}
