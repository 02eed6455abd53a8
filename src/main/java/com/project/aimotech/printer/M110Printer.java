/*
 * Drives the M110 printer over BluetoothKit. Each command is a fixed byte prefix, plus a one-byte
 * argument where needed, and every reply arrives through the data callback registered in connect,
 * which passes it to InstructionProcessor. That processor updates static PrinterInfo flags, fires
 * the state, completion, battery and power-off listeners, and clears queued callbacks. Printing is
 * asynchronous: printBitmap only queues a PrintTask, and the BitmapHanlder thread started in the
 * constructor takes tasks one at a time, rotates each image by mDirection, converts it to a raster
 * padded to full rows and sends it once per copy. Battery and power-off queries each share one
 * pending request, guarded by a flag that the matching reply resets.
 */
package com.project.aimotech.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.http.api.user.UserApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.bluetooth.BluetoothKit;

import extern.BitmapUtil;
import extern.XNvUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class M110Printer implements XPrinter {
    /**
     * MAX_WIDTH_MM (48) equals 384 / 8, and printBitmapx uses it as the byte count of one full
     * raster row at one bit per dot.
     */
    public static final int MAX_WIDTH = 384;
    public static final int MAX_WIDTH_MM = 48;

    private InstructionProcessor mInstructionProcessor;
    private OnPrinterStateChangeListener mOnPrinterStateChangeListener;
    private List<OnBatteryCallback> mListBatteryCallback;
    private List<OnPowerOffCallback> mListPowerOffCallback;
    private DirectionType mDirection = DirectionType.TYPE_0;
    private int mPrintWidth, mPrintHeight;
    /**
     * These flags are true while a power-off or battery query is outstanding, and callers arriving
     * meanwhile only add their callback. If no reply comes, the flag stays true and no later call
     * resends the query.
     */
    private boolean mSendingPowerOff;
    private boolean mSendingBattery;

    /**
     * Unbounded queue (capacity Integer.MAX_VALUE) between printBitmap callers and the
     * BitmapHanlder thread, so offer does not block.
     */
    private BlockingQueue<PrintTask> mBqTask = new LinkedBlockingQueue<PrintTask>();
    private BitmapHanlder mBitmapHandler;
    private OnPrintCompleteListener mPrintCompleteListener;

    private static byte[] INS_BATTERY = new byte[]{0x1f, 0x11, 0x08};
    private static byte[] INS_PAPER_STATE = new byte[]{0x1f, 0x11, 0x11};
    private static byte[] INS_FW_VERSION = new byte[]{0x1f, 0x11, 0x07};
    private static byte[] GET_POWER_OFF_TIME = new byte[]{0x1f, 0x11, 0x0e};
    private static byte[] SET_POWER_OFF_TIME = new byte[]{0x1b, 0x4e, 0x07};
    /**
     * The 4-byte header and the rows produced by XNvUtil.img2Nv follow this prefix in the same
     * send.
     */
    private static byte[] PRINT_PICTURE = new byte[]{0X1d, 0x76, 0x30, 0};
    private static byte[] PRINTER_INIT = new byte[]{0x1b, 0x40};
    private static byte[] PRINT_CACHE = new byte[]{0x0a};
    private static byte[] PRINT_FORWARD = new byte[]{0x1b, 0x4a, 0x01};
    private static byte[] INS_PRINT_DENSITY = new byte[]{0x1f, 0x11, 0x02};
    private static byte[] INS_PAPER_TYPE = new byte[]{0x1f, 0x11};
    private static byte[] SET_MARGIN = new byte[]{0x1b, 0x61, 0x01};
    private static byte[] SET_PRINT_SPEED = new byte[]{0x1f, 0x11, 0x23};

    public M110Printer() {
        mListBatteryCallback = new ArrayList<>();
        mListPowerOffCallback = new ArrayList<>();
        mInstructionProcessor = new InstructionProcessor();
        // The print thread is started here, so each instance owns a thread whose loop has no exit
        // condition.
        mBitmapHandler = new BitmapHanlder();
        mBitmapHandler.start();
    }

    @Override
    public void getSn(String SN) {
        PrinterInfo.setSn(SN);
    }

    @Override
    public void getBattery(OnBatteryCallback callback) {
        // Only the first caller, when no query is pending, sends INS_BATTERY. Every callback,
        // including that one, is answered and removed when the 0x04 reply arrives.
        if (!mSendingBattery) {
            mSendingBattery = true;
            BluetoothKit.send(INS_BATTERY);
        }
        mListBatteryCallback.add(callback);
    }

    @Override
    public void getFwVersion() {
        BluetoothKit.send(INS_FW_VERSION);
    }

    /**
     * 纸张检测，结果在 0x06 响应中返回
     */
    public void getPaperState() {
        BluetoothKit.send(INS_PAPER_STATE);
    }

    @Override
    public void setPoweroffTime(int time) {
        // The cast keeps only the low 8 bits, so 300 is sent as 44; the same applies to density
        // and rate.
        BluetoothKit.send(SET_POWER_OFF_TIME, new byte[]{(byte) time});
    }

    @Override
    public void getPoweroffTime(OnPowerOffCallback callback) {
        if (!mSendingPowerOff) {
            mSendingPowerOff = true;
            BluetoothKit.send(GET_POWER_OFF_TIME);
        }
        mListPowerOffCallback.add(callback);
    }

    @Override
    public void printBitmap(Bitmap bitmap, int amount) {
        // Returns at once. The bitmap is printed later on the BitmapHanlder thread, using the
        // orientation current at that time, not at the time of this call.
        mBqTask.offer(new PrintTask(bitmap, amount));
    }

    private void printBitmapx(Bitmap bitmap, int amount) {

        int angle = 0;

        // TYPE_0 leaves the bitmap as is, and the other three rotate it before conversion, so the
        // padding below uses the rotated width and height.
        switch (mDirection) {
            case TYPE_0:
                break;
            case TYPE_90:
                angle = 90;
                bitmap = BitmapUtil.rotateBitmap(bitmap, angle);
                break;
            case TYPE_180:
                angle = 180;
                bitmap = BitmapUtil.rotateBitmap(bitmap, angle);
                break;
            case TYPE_270:
                angle = 270;
                bitmap = BitmapUtil.rotateBitmap(bitmap, angle);
                break;
        }

        byte[] value = XNvUtil.img2Nv(bitmap, 127);

        // 图像不足整行宽度时，在每行左侧补空白，使每行都为 MAX_WIDTH_MM 字节
        if (bitmap.getWidth() / 8 < MAX_WIDTH_MM) {
            // Padding happens below 384 dots, with the width divided by 8 and truncated. For
            // example, a 320-dot image gives 40 bytes per row, so each row becomes 8 zero bytes
            // followed by its 40 image bytes, and the buffer holds 4 + 48 × height bytes. Header
            // bytes 2 and 3 are copied from img2Nv's output, and bytes 0 and 1 are replaced by 48
            // and 0.
            byte[] tempValue = new byte[4 + MAX_WIDTH_MM * bitmap.getHeight()];
            tempValue[0] = MAX_WIDTH_MM;
            tempValue[1] = 0;
            tempValue[2] = value[2];
            tempValue[3] = value[3];
            byte[] array = new byte[MAX_WIDTH_MM - bitmap.getWidth() / 8];
            for (int i = 0, position1 = 4, position2 = 4; i < bitmap.getHeight(); i++) {
                System.arraycopy(array, 0, tempValue, position1, array.length);
                System.arraycopy(value, position2, tempValue, position1 + array.length, bitmap.getWidth() / 8);
                position1 += 48;
                position2 += bitmap.getWidth() / 8;
            }
            value = tempValue;
        }


        // An amount of 0 or less sends nothing. For each copy, the paper state is requested, then
        // a 500 ms wait lets its 0x06 reply update PrinterInfo and fire onOutOfPaper or onInPaper.
        // The loop itself does not read hasPaper.
        for (int i = 0; i < amount; i++) {
            getPaperState();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Returning drops only the remaining copies of this task; tasks still in mBqTask are
            // untouched and check the flag again themselves.
            if (PrinterInfo.cancelPrinting) {
                return;
            }
            // Each copy is framed by PRINTER_INIT on both sides, with PRINT_CACHE sent after the
            // image data.
            BluetoothKit.send(PRINTER_INIT, PRINT_PICTURE, value, PRINT_CACHE, PRINTER_INIT);
        }
    }


    @Override
    public void connect(String mac, BluetoothKit.OnBluetoothConnectStateListener connectStateListener) {

        M110Printer printer = this;
        // Every byte packet from the printer goes to mInstructionProcessor through the data
        // callback passed last.
        BluetoothKit.connect(mac, new BluetoothKit.OnBluetoothConnectStateListener() {
            @Override
            public void onBluetoothConnecting() {
                connectStateListener.onBluetoothConnecting();
            }

            @Override
            public void onBluetoothConnected(String name, String mac) {
                // On connect, the printer is recorded, its serial is set from the Bluetooth name,
                // and the firmware version and paper state are queried before the caller is told;
                // their replies arrive later through InstructionProcessor.
                PrinterInfo.connected(name, mac);
                PrinterInfo.setDeviceType("M110");
                getSn(name);
                getFwVersion();
                getPaperState();
                connectStateListener.onBluetoothConnected(name, mac);
            }

            @Override
            public void onBluetoothDisconnected(boolean disconnectedByMe) {
                // On disconnect, the connected flag is cleared first, then user info is uploaded
                // with empty callbacks, and only after that is PrinterInfo reset and the caller
                // notified.
                UserApi userApi = new UserApi();
                PrinterInfo.setConnect(false);
                userApi.uploadUserInfo(new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String bean) {

                    }

                    @Override
                    public void onException(Throwable e) {

                    }

                    @Override
                    public void onFailed(int code) {

                    }
                });
                PrinterInfo.disconnected();
                connectStateListener.onBluetoothDisconnected(disconnectedByMe);
            }

            @Override
            public void onBluetoothConnectionFailed() {
                connectStateListener.onBluetoothConnectionFailed();
            }
        }, data -> printer.mInstructionProcessor.process(data));
    }

    @Override
    public void setOnPrintCompleteListener(OnPrintCompleteListener printCompleteListener) {
        mPrintCompleteListener = printCompleteListener;
    }


    @Override
    public void setPrintDensity(int density) {
        BluetoothKit.send(INS_PRINT_DENSITY, new byte[]{(byte) density});
    }

    @Override
    public void setPaperType(PaperType paperType) {
        // Only the two listed paper types send a command, {0x1f, 0x11} followed by the type byte.
        // Any other value sends nothing, and a null paperType throws NullPointerException at the
        // switch.
        byte[] catalog = null;
        switch (paperType) {
            case CLEARANCE_PAPER:
                catalog = new byte[]{0x0a};
                break;
            case CONTINUOUS_PAPER:
                catalog = new byte[]{0x0b};
                break;
        }
        if (catalog != null) {
            BluetoothKit.send(INS_PAPER_TYPE, catalog);
        }
    }

    private void setMargin(int value) {
    }

    @Override
    public void setOrientation(DirectionType type) {
        // Read later by printBitmapx for each task and immediately by setPrintDimen, so this must
        // be called before setPrintDimen for its width and height swap to apply.
        mDirection = type;
    }

    @Override
    public void setRate(int rate) {
        BluetoothKit.send(SET_PRINT_SPEED, new byte[]{(byte) rate});
    }

    @Override
    public void setPrintDimen(float width, float height) {
        float printDimen = width;
        // For 90 and 270 degrees the width and height are swapped, matching the rotation
        // printBitmapx applies to the image.
        switch (mDirection) {
            case TYPE_90:
                width = height;
                height = printDimen;
                break;
            case TYPE_270:
                width = height;
                height = printDimen;
                break;
        }

        // 0.125 is one dot at 8 dots per mm. A width of 50 or more uses the full 384 dots;
        // otherwise 2 is subtracted first, so a width of 40 gives (40 - 2) / 0.125 = 304 dots, and
        // a width below 2 gives a negative value.
        if (width >= 50) {
            mPrintWidth = 384;
        } else {
            mPrintWidth = (int) ((width - 2) / 0.125);
        }
        mPrintHeight = PrinterDimenUtil.mm2px(height);

    }

    @Override
    public void setOnPrinterStateChangeListener(OnPrinterStateChangeListener printerStateChangeListener) {
        mOnPrinterStateChangeListener = printerStateChangeListener;
    }

    @Override
    public Bitmap getPrinterBitmap() {
        return BitmapFactory.decodeResource(LibraryKit.getContext().getResources(), R.mipmap.printer_icon_m110);
    }

    @Override
    public int getDpi() {
        return 200;
    }

    /**
     * Pairs a bitmap with its copy count while it waits in mBqTask.
     */
    protected class PrintTask {
        public Bitmap bitmap;
        public int amount;

        public PrintTask(Bitmap bitmap, int amount) {
            this.bitmap = bitmap;
            this.amount = amount;
        }
    }

    private class InstructionProcessor {
        /**
         * An optional leading 0x1a byte is skipped, then data[offset] selects the reply type and
         * data[offset + 1] carries its value. Outside the 0x09 branch, a packet shorter than
         * offset + 2 bytes makes that read throw ArrayIndexOutOfBoundsException, and an empty
         * packet throws at data[0]. Unknown type bytes are ignored.
         */
        public void process(byte[] data) {

            int offset = 0;
            if (data[offset] == 0x1a) {
                offset += 1;
            }

            switch (data[offset]) {
                case 0x03:
                    /**
                     * 高温响应：APK接收到指令a7，表示打印机当前温度过高。
                     * APK接收到指令a8，表示打印机当前温度恢复正常。
                     */
                    switch (data[offset + 1]) {
                        case (byte) 0xa8:
                            // PrinterInfo.isHighTemp changes only when a state listener is set;
                            // with none, the flag keeps its old value.
                            if (mOnPrinterStateChangeListener != null) {
                                PrinterInfo.isHighTemp = false;
                                mOnPrinterStateChangeListener.onHighTempCancel();
                            }

                            break;

                        case (byte) 0xa7:
                            if (mOnPrinterStateChangeListener != null) {
                                PrinterInfo.isHighTemp = true;
                                mOnPrinterStateChangeListener.onHighTemp();
                            }
                            break;

                    }
                    break;

                case 0x04:
                    /**
                    * 电池查询
                    *  return
                    *  APK接收到指令0xa3表示电池电量3格
                    *  APK接收到指令0xa2表示电池电量5格
                    *  APK接收到指令0xa1表示电池电量10格
                    */
                    BluetoothKit.BatteryLow bl = null;
                    // Unknown codes pass the raw signed byte through, so 0x32 reports 50. The
                    // three listed codes are negative as signed bytes; they are mapped to 3, 5 and
                    // 10 and also raise a low-battery event.
                    int battery = data[offset + 1];
                    switch (data[offset + 1]) {
                        case (byte) 0xa3:
                            battery = 3;
                            bl = BluetoothKit.BatteryLow.BATTERY_LOW_3;
                            BluetoothKit.onBatteryLowResponse(bl);
                            break;

                        case (byte) 0xa2:
                            battery = 5;
                            bl = BluetoothKit.BatteryLow.BATTERY_LOW_5;
                            BluetoothKit.onBatteryLowResponse(bl);
                            break;

                        case (byte) 0xa1:
                            battery = 10;
                            bl = BluetoothKit.BatteryLow.BATTERY_LOW_10;
                            BluetoothKit.onBatteryLowResponse(bl);
                            break;

                    }
                    // All waiting callbacks get the same value and are removed, and resetting the
                    // flag lets the next getBattery send a fresh query.
                    for (Iterator<OnBatteryCallback> it = mListBatteryCallback.iterator(); it.hasNext(); ) {
                        OnBatteryCallback callback = it.next();
                        callback.onResult(battery);
                        it.remove();
                    }
                    mSendingBattery = false;
                    break;
                case 0x05:
                    /**
                     * 盖子状态响应
                     * return
                     * APK接收到指令0x99表示当前盖子被打开;
                     * APK接收到指令0x98表示当前盖子被合上。
                     */
                    if (data[offset + 1] == (byte) 0x99) {
                        // As with temperature, isCoverClosed changes only when a state listener is
                        // set.
                        if (mOnPrinterStateChangeListener != null) {
                            PrinterInfo.isCoverClosed = false;
                            mOnPrinterStateChangeListener.onOpenCover();
                        }
                    } else if (data[offset + 1] == (byte) 0x98) {
                        if (mOnPrinterStateChangeListener != null) {
                            PrinterInfo.isCoverClosed = true;
                            mOnPrinterStateChangeListener.onCloseCover();
                        }
                    }
                    break;

                case 0x06:
                    /**
                     * 校验缺纸：0x88 缺纸，其余为有纸
                     */
                    if (data[offset + 1] ==  (byte) 0x88) {
                        // hasPaper is updated whether or not a listener is set. Out of paper is
                        // reported only while the cover is closed, and any byte other than 0x88
                        // counts as paper present and fires onInPaper.
                        PrinterInfo.hasPaper = false;
                        if (PrinterInfo.isCoverClosed) {
                            if (mOnPrinterStateChangeListener != null) {
                                mOnPrinterStateChangeListener.onOutOfPaper();
                            }
                        }

                    } else {

                        PrinterInfo.hasPaper = true;
                        if (mOnPrinterStateChangeListener != null) {
                            mOnPrinterStateChangeListener.onInPaper();
                        }

                    }

                    break;
                case 0x07:
                    /**
                     * 固件版本查询
                     *            	return
                     *            	APK接收到的数据表示固件版本号
                     */
                    byte value = data[offset + 1];
                    // The version is data[offset + 1] followed by each byte after it, joined
                    // with dots and printed signed. For
                    // example, {0x07, 0x01, 0x02, 0x03} gives "1.2.3", and {0x1a, 0x07, 0x01, 0x02}
                    // gives "1.2".
                    StringBuilder sb = new StringBuilder();
                    sb.append(value);
                    for (int i = offset + 2; i < data.length; i++) {
                        sb.append("." + (int) data[i]);
                    }
                    PrinterInfo.setFwVersion(sb.toString());

                    UserApi userApi = new UserApi();
                    userApi.uploadUserInfo(new ApiCallback<String>() {
                        @Override
                        public void onSuccess(String bean) {

                        }

                        @Override
                        public void onException(Throwable e) {

                        }

                        @Override
                        public void onFailed(int code) {

                        }
                    });
                    break;
                case 0x0b:
                    /**
                     * 取消打印
                     * return
                     * APK接收到指令0xb8，缓存清空成功。
                     */
                    if (data[offset + 1] == (byte) 0xb8) {
                        // cancelPrinting stays true for 1000 ms, then the timer resets it. A copy
                        // whose check falls after the reset prints normally. The cancel() inside
                        // run stops the timer and its thread.
                        PrinterInfo.cancelPrinting = true;
                        Log.e("123123123", "收到了");
                        BluetoothKit.clean();
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                PrinterInfo.cancelPrinting = false;
                                timer.cancel();
                            }
                        }, 1000);
                    }
                    break;
                case 0x0f:
                    // Only a second byte of 0x0c counts as completion, and the listener receives
                    // the fixed name "M110".
                    if (data[offset + 1] == 0x0c) {
                        if (mPrintCompleteListener != null) {
                            mPrintCompleteListener.onComplete("M110");
                        }
                    }
                    break;
                case 0x09:
                    /**
                     * 自动关机时间查询（0x0e）的响应
                     */
                    String[] array = ResourceUtil.getStringArray(R.array.power_off_time);
                    // A short packet, or an index outside the power_off_time array (including any
                    // byte of 0x80 or more, which is negative when signed), leaves the callbacks
                    // queued and mSendingPowerOff true. For example, a reply byte of 2 hands
                    // array[2] to each waiting callback.
                    if (offset + 1 >= data.length) {
                        break;
                    }
                    int index = data[offset + 1];
                    if (array == null || index < 0 || index >= array.length) {
                        break;
                    }
                    String s = array[index];
                    for (Iterator<OnPowerOffCallback> it = mListPowerOffCallback.iterator(); it.hasNext(); ) {
                        OnPowerOffCallback callback = it.next();
                        callback.onResult(s);
                        it.remove();
                    }
                    mSendingPowerOff = false;
                    break;
            }
        }
    }


    private class BitmapHanlder extends Thread {
        @Override
        public void run() {
            super.run();
            // The 800 ms sleep runs before each take, so after one task finishes the next starts
            // no sooner than 800 ms later, while a task queued when the thread is already blocked
            // in take starts at once. An interrupt abandons only that round, and the loop
            // continues.
            while (true) {
                try {
                    Thread.sleep(800);
                    PrintTask task = mBqTask.take();
                    printBitmapx(task.bitmap, task.amount);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
