/*
 * Keeps at most one outgoing RFCOMM connection at a time, using a small state machine guarded by
 * the object's monitor. connect starts a ConnectThread; on success it hands its socket to a new
 * ConnectedThread through connected(), and on failure it ends in connectionFailed(). A read loop
 * that ends goes through connectionLost(). Each worker passes itself back, and the result is
 * ignored unless that worker is still the current one, so cancelled or replaced attempts stay
 * silent. setupService must run first because every callback is posted through mHandler, and
 * startService must run before connect because it sets the UUID the connect thread uses.
 */
package com.project.aimotech.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * 蓝牙串口（SPP）连接。连接在自己的线程上打开 RFCOMM socket，连接成功后由读取线程阻塞读取对端数据，
 * 每次 read 读到的一段数据作为一帧交给 OnDataReceivedListener。所有回调都投递到主线程。
 */
public class BluetoothSPP {
    private static final String TAG = "BluetoothSPP";

    /**
     * 标准串口服务 UUID
     */
    private static final UUID UUID_SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Appended by send when crlf is true.
     */
    private static final byte[] CRLF = new byte[]{0x0d, 0x0a};

    private static final int STATE_NONE = 0;        //服务未启动
    private static final int STATE_LISTEN = 1;      //服务已启动，未连接
    private static final int STATE_CONNECTING = 2;  //正在连接
    private static final int STATE_CONNECTED = 3;   //已连接

    private final BluetoothAdapter mAdapter;
    /**
     * Null until setupService; isServiceAvailable reports exactly this.
     */
    private Handler mHandler;
    /**
     * Set by startService and read on the connect thread when the socket is created.
     */
    private UUID mUuid;
    private int mState = STATE_NONE;

    /**
     * The current workers; a worker whose reference no longer matches here has been cancelled or
     * replaced.
     */
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;

    private OnDataReceivedListener mOnDataReceivedListener;
    private BluetoothConnectionListener mBluetoothConnectionListener;

    public BluetoothSPP(Context context) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isServiceAvailable() {
        return mHandler != null;
    }

    /**
     * 建立服务：回调统一投递到主线程
     */
    public void setupService() {
        mHandler = new Handler(Looper.getMainLooper());
        // A fresh setup starts unstarted; disconnect never moves the state out of STATE_NONE.
        mState = STATE_NONE;
    }

    /**
     * 启动服务。isAndroid 表示对端是否为另一台安卓设备；本应用只连接串口打印机，两种情况都使用串口服务 UUID，
     * 也不接受对端发起的连接。
     */
    public synchronized void startService(boolean isAndroid) {
        mUuid = UUID_SERIAL_PORT;
        mState = STATE_LISTEN;
    }

    /**
     * 连接指定 MAC 地址的设备。已有的连接先断开（并回调 onDeviceDisconnected），未完成的连接请求直接取消。
     * 结果通过 onDeviceConnected 或 onDeviceConnectionFailed 回调。
     */
    public synchronized void connect(String address) {
        // Ending the old link first posts onDeviceDisconnected before the new attempt's result.
        if (mState == STATE_CONNECTED) {
            disconnect();
        }
        // Closing its socket makes the old attempt fail, and connectionFailed then drops it
        // because it is no longer mConnectThread.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        // Throws IllegalArgumentException when the address is not a valid MAC string.
        BluetoothDevice device = mAdapter.getRemoteDevice(address);
        mConnectThread = new ConnectThread(device);
        mState = STATE_CONNECTING;
        mConnectThread.start();
    }

    /**
     * 断开当前连接，已连接时回调 onDeviceDisconnected；未完成的连接请求直接取消。
     */
    public synchronized void disconnect() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
            // Only posted when a link existed; the cancelled read thread later reaches
            // connectionLost, finds a mismatch, and posts nothing more.
            postDisconnected();
        }
        if (mState != STATE_NONE) {
            mState = STATE_LISTEN;
        }
    }

    /**
     * 未连接时丢弃数据。crlf 为 true 时在数据后追加 \r\n，与数据一起写出。
     */
    public void send(byte[] data, boolean crlf) {
        ConnectedThread thread;
        // Only the thread reference is taken under the lock; the write itself runs outside it, so
        // a slow write does not hold up connect or disconnect.
        synchronized (this) {
            if (mState != STATE_CONNECTED) return;
            thread = mConnectedThread;
        }
        if (crlf) {
            // For example, {0x41, 0x42} becomes {0x41, 0x42, 0x0d, 0x0a}: copyOf pads with two
            // zeros, which arraycopy then overwrites. The caller's array is left unchanged.
            byte[] value = Arrays.copyOf(data, data.length + CRLF.length);
            System.arraycopy(CRLF, 0, value, data.length, CRLF.length);
            data = value;
        }
        // Write errors are only logged; the caller is not told.
        thread.write(data);
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mOnDataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        mBluetoothConnectionListener = listener;
    }

    private synchronized void connected(ConnectThread thread, BluetoothSocket socket, BluetoothDevice device) {
        // 连接请求已被取消
        if (thread != mConnectThread) {
            closeSocket(socket);
            return;
        }
        mConnectThread = null;
        // From here the read thread owns the socket and closes it through cancel.
        mConnectedThread = new ConnectedThread(socket);
        mState = STATE_CONNECTED;
        mConnectedThread.start();

        // Listener and device details are read now, so a listener set after this point does not
        // receive this event.
        final BluetoothConnectionListener listener = mBluetoothConnectionListener;
        final String name = device.getName();
        final String address = device.getAddress();
        mHandler.post(() -> {
            if (listener != null) listener.onDeviceConnected(name, address);
        });
    }

    /**
     * A cancelled attempt reports nothing.
     */
    private synchronized void connectionFailed(ConnectThread thread) {
        if (thread != mConnectThread) return;
        mConnectThread = null;
        mState = STATE_LISTEN;

        final BluetoothConnectionListener listener = mBluetoothConnectionListener;
        mHandler.post(() -> {
            if (listener != null) listener.onDeviceConnectionFailed();
        });
    }

    /**
     * 连接被对端断开或读取出错。主动断开时 disconnect() 已回调过，这里不再重复。
     */
    private synchronized void connectionLost(ConnectedThread thread) {
        if (thread != mConnectedThread) return;
        mConnectedThread = null;
        // Closes the socket the read loop left behind.
        thread.cancel();
        mState = STATE_LISTEN;
        postDisconnected();
    }

    /**
     * Callers hold the lock; only the posting happens here, and the callback itself runs later on
     * the main thread.
     */
    private void postDisconnected() {
        final BluetoothConnectionListener listener = mBluetoothConnectionListener;
        mHandler.post(() -> {
            if (listener != null) listener.onDeviceDisconnected();
        });
    }

    /**
     * Runs on the read thread. new String uses the platform default charset.
     */
    private void postData(final byte[] data) {
        final OnDataReceivedListener listener = mOnDataReceivedListener;
        mHandler.post(() -> {
            if (listener != null) listener.onDataReceived(data, new String(data));
        });
    }

    private static void closeSocket(BluetoothSocket socket) {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException e) {
            Log.e(TAG, "close socket failed", e);
        }
    }

    /**
     * 打开 RFCOMM socket 并连接，connect() 会阻塞到连接成功或失败
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice mDevice;
        /**
         * volatile because cancel reads it from another thread while run assigns it.
         */
        private volatile BluetoothSocket mSocket;

        ConnectThread(BluetoothDevice device) {
            super("BluetoothSPP-connect");
            mDevice = device;
        }

        @Override
        public void run() {
            try {
                // If cancel runs before this assignment there is no socket to close and the
                // attempt continues, but connected() then sees the mismatch and closes the socket.
                mSocket = mDevice.createRfcommSocketToServiceRecord(mUuid);
                mSocket.connect();
            } catch (IOException | SecurityException e) {
                Log.e(TAG, "connect " + mDevice.getAddress() + " failed", e);
                // mSocket is still null when creating the socket threw.
                closeSocket(mSocket);
                connectionFailed(this);
                return;
            }
            // Outside the try, so an exception from connected() is not mistaken for a connect
            // failure.
            connected(this, mSocket, mDevice);
        }

        /**
         * 关闭 socket 使阻塞中的 connect() 返回
         */
        void cancel() {
            closeSocket(mSocket);
        }
    }

    /**
     * 阻塞读取 socket 的输入流，每次读到的数据作为一帧投递到主线程
     */
    private class ConnectedThread extends Thread {
        private final BluetoothSocket mSocket;

        ConnectedThread(BluetoothSocket socket) {
            super("BluetoothSPP-read");
            mSocket = socket;
        }

        @Override
        public void run() {
            // One read returns at most 1024 bytes, so a longer reply arrives as several frames.
            byte[] buffer = new byte[1024];
            try {
                InputStream in = mSocket.getInputStream();
                int len;
                // -1 means end of stream and ends the loop; zero-length reads post nothing.
                while ((len = in.read(buffer)) >= 0) {
                    if (len > 0) {
                        postData(Arrays.copyOf(buffer, len));
                    }
                }
            } catch (IOException e) {
                Log.i(TAG, "read end: " + e.getMessage());
            }
            // Reached both when the peer closes and after cancel closes the socket; connectionLost
            // tells the two apart by thread identity.
            connectionLost(this);
        }

        /**
         * Runs on the caller's thread, not the read thread.
         */
        void write(byte[] data) {
            try {
                OutputStream out = mSocket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        /**
         * 关闭 socket；同时中断读取线程，以免输入流在 socket 关闭后仍阻塞
         */
        void cancel() {
            closeSocket(mSocket);
            interrupt();
        }
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }
}
