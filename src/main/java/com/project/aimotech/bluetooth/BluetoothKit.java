/*
 * Static Bluetooth serial-link facade: init must run first, storing the context, taking the
 * default adapter, creating the instruction queue, starting the sender thread, registering the
 * discovery receiver and building the SPP helper. Discovery results flow from the broadcast
 * receiver to a single device-found listener set by scan. Outgoing byte arrays are only queued by
 * send; the background thread takes them one at a time and writes each through the SPP helper with
 * a fixed pause. Connection callbacks update the shared connect and active-break flags, which
 * decide whether pending instructions are cleared.
 */
package com.project.aimotech.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.project.aimotech.basiclib.manager.FileManager;

import java.util.concurrent.LinkedBlockingQueue;

public class BluetoothKit {

    private static BluetoothAdapter mBluetoothAdapter;
    private static BluetoothSPP mSpp;
    private static Context mContext;
    private static OnDeviceFoundListener mOnDeviceFoundListener;

    private static boolean mIsConnect;
    /**
     * True from a local connect or disconnect request until the next connect or disconnect
     * callback, so the listener can tell a requested drop from one the link caused.
     */
    private static boolean mIsActiveBreak;

    /**
     * Shared between callers of send and the sender thread; it has no capacity bound, so offer
     * never rejects an instruction.
     */
    private static LinkedBlockingQueue<byte[]> mLbqInstruction;
    private static byte[] mCurrentInstruction;
    private static CommunicationThread mCommunicationThread;

    private static final int SEND_INSTRUCTION_INTERVAL = 120;   //发送指令间隔

    private static boolean mIsRunning = true;   //用于判断是否销毁了通信线程

    /**
     * A second call starts another sender thread and registers the receiver again.
     */
    public static void init(Context context) {

        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mLbqInstruction = new LinkedBlockingQueue<>();
        mCommunicationThread = new CommunicationThread();
        mCommunicationThread.start();
        registerBroadcast();
        mSpp = new BluetoothSPP(context);
    }

    /**
     * A null adapter address is treated as no usable Bluetooth hardware.
     */
    public static boolean isBluetoothAvailable() {
        return (mBluetoothAdapter != null) && mBluetoothAdapter.getAddress() != null;
    }

    public static boolean isBluetoothEnable() {
        return (mBluetoothAdapter != null) && mBluetoothAdapter.isEnabled();
    }

    /**
     * Does nothing while the adapter is off. cancelScan clears the listener, so it must run before
     * the new listener is stored, or that listener would be wiped.
     */
    public static void scan(OnDeviceFoundListener onDeviceFoundListener) {
        if (mBluetoothAdapter.isEnabled()) {
            cancelScan();
            mOnDeviceFoundListener = onDeviceFoundListener;
            mBluetoothAdapter.startDiscovery();
        }
    }

    /**
     * Both listeners are replaced on every call, so an earlier caller's listeners stop receiving
     * events. The active-break flag is set before connecting so a disconnect event arriving before
     * success is reported as requested and empties the queue.
     */
    public static void connect(String value, final OnBluetoothConnectStateListener onBluetoothConnectStateListener, final OnDataReceivedListener onDataReceivedListener) {
        if (mIsConnect) disConnect();
        mIsActiveBreak = true;
        if (!mSpp.isServiceAvailable()) {
            mSpp.setupService();
            mSpp.startService(false);
        }
        mSpp.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            @Override
            public void onDataReceived(byte[] data, String message) {
                onDataReceivedListener.onDataReceived(data);
            }
        });
        mSpp.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            @Override
            public void onDeviceConnected(String name, String address) {
                onBluetoothConnectStateListener.onBluetoothConnected(name, address);
                mIsActiveBreak = false;
                mIsConnect = true;

            }

            @Override
            public void onDeviceDisconnected() {
                // The listener sees the flag before it is reset below.
                onBluetoothConnectStateListener.onBluetoothDisconnected(mIsActiveBreak);
                if (mIsActiveBreak) { //主动断开连接的话，需要清空现有线程队列
                    mLbqInstruction.clear();
                }
                mIsActiveBreak = false;
                mIsConnect = false;
            }

            @Override
            public void onDeviceConnectionFailed() {
                onBluetoothConnectStateListener.onBluetoothConnectionFailed();
            }
        });
        onBluetoothConnectStateListener.onBluetoothConnecting();
        mSpp.connect(value);
    }

    /**
     * The queue is cleared first so the sender thread cannot write pending instructions to a link
     * being closed.
     */
    public static void disConnect() {
        mLbqInstruction.clear();
        mIsActiveBreak = true;
        mSpp.disconnect();
    }

    public static void cancelScan() {
        mOnDeviceFoundListener = null;
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Returns at once; the bytes are written later on the sender thread.
     */
    public static void send(byte[] value) {
        mLbqInstruction.offer(value);
    }

    /**
     * Java picks the single-array overload above for one array, so only calls with several arrays
     * (or none) reach this logging path; for example {1,2} and {3} go out as one 3-byte
     * instruction.
     */
    public static void send(byte[]... value) {
        byte[] data = combin(value);
        FileManager.saveLog(System.currentTimeMillis(), data);
        send(data);
    }

    /**
     * An instruction the thread has already taken is still sent.
     */
    public static void clean() {
        mLbqInstruction.clear();
    }

    private static void write() {

    }

    /**
     * 电量过低反馈机制，广播出三种状态，具体的UI表现自己根据不同状态进行修改，比如弹窗、Toast、提示...
     */
    public static void onBatteryLowResponse(BatteryLow status) {
        Intent intent = new Intent();
        intent.setAction("com.project.aimotech.ACTION_BATTER_LOW");
        int battery = 0;
        switch (status) {
            case BATTERY_LOW_3:
                battery = 3;
                break;
            case BATTERY_LOW_5:
                battery = 5;
                break;
            case BATTERY_LOW_10:
                battery = 10;
                break;

        }
        intent.putExtra("BATTERY_LOW", battery);
        mContext.sendBroadcast(intent);
    }


    /**
     * Results are dropped while no listener is set, as after cancelScan.
     */
    private static void onDeviceFound(Device device) {
        if (mOnDeviceFoundListener != null)
            mOnDeviceFoundListener.onDeviceFound(device);
    }

    /**
     * Registered for five actions but acts only on device-found broadcasts; a missing RSSI extra
     * reads as 0.
     */
    private static BroadcastReceiver btDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getExtras().getShort(BluetoothDevice.EXTRA_RSSI);
                onDeviceFound(new Device(btDevice.getAddress(), btDevice.getName(), rssi));
            }
        }
    };

    private static void registerBroadcast() {
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(btDiscoveryReceiver, filter);
    }

    public interface OnDeviceFoundListener {
        void onDeviceFound(Device device);
    }

    public interface OnBluetoothConnectStateListener {
        void onBluetoothConnecting();

        void onBluetoothConnected(String name, String address);

        void onBluetoothDisconnected(boolean isActiveBreak);

        void onBluetoothConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data);
    }

    /**
     * take blocks until work arrives, and the sleep after each write spaces consecutive
     * instructions at least SEND_INSTRUCTION_INTERVAL milliseconds apart.
     */
    private static class CommunicationThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (mIsRunning) {
                try {
                    mCurrentInstruction = mLbqInstruction.take();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mCurrentInstruction != null) {
                    mSpp.send(mCurrentInstruction, false);
                }
                try {
                    Thread.sleep(SEND_INSTRUCTION_INTERVAL);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Two passes: the first sums lengths, the second copies each array after the last, so arrays
     * of 2 and 3 bytes fill positions 0-1 and 2-4; no arrays give an empty result.
     */
    private static byte[] combin(byte[]... data) {
        int length = 0;
        for (byte[] datum : data) {
            length += datum.length;
        }
        byte[] realData = new byte[length];
        int position = 0;
        for (byte[] datum : data) {
            System.arraycopy(datum, 0, realData, position, datum.length);
            position += datum.length;
        }

        return realData;
    }

    public enum BatteryLow {
        BATTERY_LOW_10,
        BATTERY_LOW_5,
        BATTERY_LOW_3
    }

}
