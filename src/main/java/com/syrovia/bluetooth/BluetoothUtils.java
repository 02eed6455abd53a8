/*
 * Finds, identifies and pairs Bluetooth printers. getPrinterDevices filters bonded devices through
 * isPrinterDevice, which classifies a device by its name. A name is an LSPP printer if it exactly
 * matches the LSPP name list, when LSPP is supported. Otherwise it needs a digit serial after the
 * last dash whose checksum passes; digits 1-2 of that serial then give SPP, Dual or BLE.
 * findPrinterAddress resolves a MAC address or one or more names against IDzPrinter.Factory's
 * printer list. The other helpers wrap BluetoothAdapter calls, reflective bonding and socket
 * cleanup, turning failures into null, empty or false results.
 */
package com.syrovia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;
import android.util.ArraySet;

import com.syrovia.common.Logger;
import com.syrovia.common.StringUtils;
import com.syrovia.printer.DzPrinter;
import com.syrovia.printer.IDzPrinter;
import com.syrovia.printer.PrinterResources;
import com.syrovia.resources.text.TextResources;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 蓝牙操作类。
 */
public final class BluetoothUtils {
    private static Logger logger = Logger.getLogger("Bluetooth.Utils");

    /**
     * Printer names are loaded once when the class loads. parseDeviceTypeInternal splits them with
     * StringUtils.split and compares each one case-insensitively after trimming.
     */
    private static String knownNames = TextResources.getString(
            PrinterResources.lsppNames);

    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private static Set<BluetoothDevice> getBondedDevices() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                return adapter.getBondedDevices();
            }
        } catch (Throwable e) {
            logger.d("BluetoothUtils.getBondedDevices() failed for %s", e.toString());
        }
        // Returns an empty set instead of null when there is no adapter or the call throws.
        return new ArraySet<>();
    }

    public static Set<BluetoothDevice> getPrinterDevices() {
        Set<BluetoothDevice> bondedSet = getBondedDevices();
        Set<BluetoothDevice> printerSet = new HashSet<>();
        if (bondedSet == null) return printerSet;

        for (BluetoothDevice device : bondedSet) {
            if (isPrinterDevice(device)) {
                printerSet.add(device);
            }
        }
        return printerSet;
    }

    public static BluetoothDevice getRemoteDevice(String macAddress) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return null;
            return getRemoteDeviceByAdapter(adapter, macAddress);
        } catch (Throwable e) {
            logger.d("BluetoothUtils.getRemoteDevice(%s) failed for %s", macAddress, e.toString());
            return null;
        }
    }

    /**
     * 获取蓝牙设备
     */
    public static BluetoothDevice getRemoteDeviceByAdapter(BluetoothAdapter adapter, String macAddress) {
        if (adapter == null) {
            return null;
        }
        try {
            // An invalid MAC string makes the adapter throw, which is logged and turned into null.
            return adapter.getRemoteDevice(macAddress);
        } catch (Exception e) {
            logger.d("BluetoothUtils.getRemoteDevice(.., %s) failed for %s", macAddress, e.toString());
            return null;
        }
    }

    public static String getDeviceNameByAddress(String macAddress) {
        return getDeviceNameFrom(BluetoothAdapter.getDefaultAdapter(), macAddress);
    }

    private static String getDeviceNameFrom(BluetoothAdapter adapter, String macAddress) {
        try {
            BluetoothDevice device = getRemoteDeviceByAdapter(adapter, macAddress);
            if (device != null) {
                return device.getName();
            }
        } catch (Throwable e) {
            // ignore...
        }
        // Returns an empty string when the device cannot be resolved or getName throws.
        return "";
    }

    /** 主动连接配对 */
    public static boolean createBond(BluetoothDevice device) {
        boolean returnValue;
        try {
            // createBond is looked up by reflection; any lookup or invocation failure returns
            // false.
            Method createBnod = device.getClass().getMethod("createBond");
            returnValue = (Boolean) createBnod.invoke(device);
        } catch (Exception e) {
            //绑定异常
            e.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }

    public static boolean pairWithPin(BluetoothDevice device, String pin) {
        try {
            // A null pin throws here and is caught, so the result is false.
            return setPinBytes(device, pin.getBytes("UTF-8"));
        } catch (Exception e) {
            // ignore...
        }
        return false;
    }

    private static boolean setPinBytes(BluetoothDevice device, byte[] pinBytes) {
        boolean returnValue;
        try {
            Method setPin = device.getClass().getMethod("setPin", byte[].class);
            returnValue = (Boolean) setPin.invoke(device, pinBytes);
        } catch (Exception e) {
            //设置异常
            e.printStackTrace();
            returnValue = false;
        }
        return returnValue;
    }

    public static void closeSocket(BluetoothSocket socket) {
        if (socket == null) return;
        // Input, output and socket are each closed in their own try, so one failure does not skip
        // the rest.
        try {
            socket.getInputStream().close();
        } catch (Throwable t) {
        }
        try {
            socket.getOutputStream().close();
        } catch (Throwable t) {
        }
        try {
            socket.close();
        } catch (Throwable t) {
        }

    }

    public static void cancelDiscovery() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null) return;
            if (adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (Throwable t) {
        }
    }

    /**
     * 去除名字尾部以-XXX形式出现的后缀
     */
    public static String stripModelSuffix(String name) {
        if (TextUtils.isEmpty(name)) return name;
        int nIndex = name.lastIndexOf('-');
        // Cuts from the last dash when it is not the first character, so "B21-12345678" gives
        // "B21". "-X" and "NoDash" come back unchanged.
        if (nIndex > 0) return name.substring(0, nIndex);
        return name;
    }

    /** 蓝牙设备类型 */
    public enum DeviceType {
        /** 非打印机设备 */
        None,
        LSPP,
        /** 传统蓝牙 */
        SPP,
        /** 低功耗蓝牙 */
        BLE,
        /** 双模蓝牙 */
        Dual,
    }

    public final static class DeviceOptions {
        public int code;

        public DeviceOptions() {
            DeviceType type = DeviceType.None;
            // A new options object starts with code 203, the same default that
            // parseDeviceTypeInternal assigns.
            this.code = 203;
        }
    }

    /** 获取蓝牙设备类型 */
    public static DeviceType getDeviceType(BluetoothDevice device) {
        if (device == null) return DeviceType.None;
        return parseDeviceTypeInternal(device.getName(), true, null);
    }

    /** 获取蓝牙设备类型 */
    public static DeviceType getDeviceTypeByName(String name) {
        return parseDeviceTypeInternal(name, true, null);
    }

    /** 解析蓝牙设备类型 */
    public static DeviceType parseDeviceType(String name, DeviceOptions options) {
        // Classifies the same way as getDeviceTypeByName, and also writes a code derived from the
        // serial into options.
        return parseDeviceTypeInternal(name, true, options);
    }

    private static DeviceType parseDeviceTypeInternal(String name, boolean fromName, DeviceOptions options) {
        if (TextUtils.isEmpty(name)) return DeviceType.None;

        // LSPP names are checked first and need a whole-name match, so a listed name returns LSPP
        // before any serial check.
        if (DzPrinter.isLsppSupported()) {
            // 取蓝牙名比较
            String[] textNames = StringUtils.split(knownNames);
            if (textNames != null && textNames.length > 0) {
                for (String textName : textNames) {
                    if (name.equalsIgnoreCase(textName.trim())) {
                        return DeviceType.LSPP;
                    }
                }
            }
        }

        // 横杠-后至少要有8个字符
        int nIndex = name.lastIndexOf('-');
        // For "ABC-12505678" the dash is at 3 and 3 + 8 < 12, so the name passes. A dash at index
        // 0 also gives None.
        if (nIndex <= 0 || nIndex + 8 >= name.length()) return DeviceType.None;

        name = name.substring(nIndex + 1);

        if (!TextUtils.isDigitsOnly(name)) return DeviceType.None;

        // 校验码
        if (name.length() < 9 && name.charAt(3) == '0') {
            // 免校验
        } else {
            // Digits 0-2 weigh 2, 3 and 5, and digit 3 is the check digit. From index 4 on, even
            // positions weigh 7 and odd positions 9. An 8-digit suffix whose digit 3 is 0 skips
            // the check. For "111111111" the sum is 10 + 39 = 49, so table entry 9 must equal
            // digit 3.
            int sum = (name.charAt(0) - '0') * 2
                    + (name.charAt(1) - '0') * 3
                    + (name.charAt(2) - '0') * 5;
            for (int i = 4; i < name.length(); i++) {
                int factor;
                if ((i & 1) == 0) {
                    factor = 7;
                } else {
                    factor = 9;
                }
                sum += (name.charAt(i) - '0') * factor;
            }

            if ("5682904137".charAt(sum % 10) != name.charAt(3)) return DeviceType.None;
        }

        DeviceType type = DeviceType.None;
        // Digits 1-2, read as 0..99 and divided by 20, pick the type: "25" gives 1 (Dual), and 60
        // or above gives None.
        switch (Integer.parseInt(name.substring(1, 3)) / 20) {
        case 0:
            // 传统蓝牙设备
            type = DeviceType.SPP;
            break;
        case 1:
            // 双模蓝牙设备
            type = DeviceType.Dual;
            break;
        case 2:
            // 低功耗蓝牙设备
            type = DeviceType.BLE;
            break;
        default:
            return DeviceType.None;
        }

        if (options != null) {
            int code = 203;
            // Only a suffix of 9 or more digits sets the code, from digit 4 modulo 5. Shorter
            // suffixes keep 203, so "12505678" gives Dual with code 203.
            if (name.length() >= 9) {
                switch ((name.charAt(4) - '0') % 5) {
                case 0:
                    code = 305;
                    break;
                case 1:
                    code = 180;
                    break;
                case 2:
                    code = 203;
                    break;
                case 3:
                    code = 300;
                    break;
                case 4:
                    code = 600;
                    break;
                }
            }
            options.code = code;
        }

        return type;
    }

    public static boolean isPrinterDevice(BluetoothDevice device) {
        return getDeviceType(device) != DeviceType.None;
    }

    /**
     * 获取打印机地址。支持MAC地址、匹配短名(去除横杠后缀)、匹配长名(精确匹配)、通过多个名字匹配设备
     */
    public static IDzPrinter.PrinterAddress findPrinterAddress(String deviceName) {
        List<IDzPrinter.PrinterAddress> addresses = IDzPrinter.Factory.getAllPrinters();
        if (addresses == null || TextUtils.isEmpty(deviceName)) return null;

        IDzPrinter.PrinterAddress result = null;
        // A colon after the first character marks a MAC address, matched case-insensitively; no
        // match returns null.
        if (deviceName.indexOf(':') > 0) {
            // 通过MAC地址匹配设备
            for (IDzPrinter.PrinterAddress address : addresses) {
                if (deviceName.equalsIgnoreCase(address.macAddress)) {
                    return address;
                }
            }
        } else {
            // 通过名字匹配设备，以最后一个匹配成功的名字为准
            for (String name : StringUtils.split(deviceName)) {
                if (TextUtils.isEmpty(name)) continue;
                for (IDzPrinter.PrinterAddress address : addresses) {
                    if (name.equalsIgnoreCase(address.shownName) || name.equalsIgnoreCase(stripModelSuffix(address.shownName))) {
                        result = address;
                        break;
                    }
                }
            }
        }

        return result;
    }

}
