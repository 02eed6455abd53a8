// Stand-in for the M110 label printer (Bluetooth names M002...), the device at the far end of the app's RFCOMM
// serial link. It reads the bytes the app writes to the socket and answers with the frames the app's M110Printer
// parses: firmware version, paper state, battery level, auto power-off index, print complete; and, when a test or
// run asks, cover open/closed, out of paper and high temperature. It decodes only the commands it answers or must
// step over, prints nothing, and keeps what it received (the raster of every print) for checks.
package com.project.aimotech.m110.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class M110Device {

    /** Firmware version 1.2.5, answered as {@code 07 01 02 05} (major, minor, patch). */
    public static final byte[] FIRMWARE = {1, 2, 5};
    /**
     * Print time per dot row: 25 mm/s at 8 dots/mm. The printer reports "print complete" once it has printed
     * everything it received, so copies that arrive while it is still printing end in one report.
     */
    public static final int MS_PER_ROW = 5;
    /** Pause after each frame, so that each frame reaches the app as one read. */
    private static final int FRAME_GAP_MS = 60;

    private final InputStream mFromApp;
    private final OutputStream mToApp;
    private final BlockingQueue<byte[]> mOutbox = new LinkedBlockingQueue<>();
    private final BlockingQueue<Raster> mPrintQueue = new LinkedBlockingQueue<>();
    private final List<Raster> mRasters = new ArrayList<>();
    private final List<Thread> mThreads = new ArrayList<>();
    private volatile boolean mRunning;

    private volatile boolean mHasPaper = true;
    private volatile int mBattery = 80;
    private volatile int mPowerOffIndex = 2;
    private volatile int mDensity = -1;

    /** One {@code GS v 0} raster as received: bytes per row, rows, and rows x bytes of 1-bit pixels (MSB left). */
    public static class Raster {
        public final int bytesPerRow;
        public final int rows;
        public final byte[] data;

        Raster(int bytesPerRow, int rows, byte[] data) {
            this.bytesPerRow = bytesPerRow;
            this.rows = rows;
            this.data = data;
        }

        public boolean isBlack(int x, int y) {
            return (data[y * bytesPerRow + x / 8] & (0x80 >> (x % 8))) != 0;
        }
    }

    /**
     * @param fromApp the stream the app's writes arrive on (the socket's output sink)
     * @param toApp   the stream the app reads from (the socket's input feeder)
     */
    public M110Device(InputStream fromApp, OutputStream toApp) {
        mFromApp = fromApp;
        mToApp = toApp;
    }

    public synchronized void start() {
        mRunning = true;
        // the threads stay alive while the link is up: a pipe end whose thread has died counts as broken
        startThread("M110Device-read", this::readLoop);
        startThread("M110Device-write", this::writeLoop);
        startThread("M110Device-print", this::printLoop);
    }

    private void startThread(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        mThreads.add(t);
        t.start();
    }

    /** Drops the link from the printer's side and stops. */
    public synchronized void close() {
        mRunning = false;
        for (Thread t : mThreads) {
            t.interrupt();
        }
        try {
            mToApp.close();
        } catch (IOException ignored) {
            // already closed by the app
        }
    }

    // ---- events a test or run asks for ----

    public void openCover() {
        send(0x05, 0x99);
    }

    public void closeCover() {
        send(0x05, 0x98);
    }

    public void outOfPaper() {
        mHasPaper = false;
        send(0x06, 0x88);
    }

    public void highTemperature() {
        send(0x03, 0xa7);
    }

    public void setBattery(int percent) {
        mBattery = percent;
    }

    // ---- what was received ----

    public List<Raster> getRasters() {
        synchronized (mRasters) {
            return new ArrayList<>(mRasters);
        }
    }

    /** Waits until at least {@code count} rasters have arrived; returns them (maybe fewer on time-out). */
    public List<Raster> awaitRasters(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (mRasters) {
            while (mRasters.size() < count && System.currentTimeMillis() < end) {
                mRasters.wait(Math.max(1, end - System.currentTimeMillis()));
            }
            return new ArrayList<>(mRasters);
        }
    }

    public int getPowerOffIndex() {
        return mPowerOffIndex;
    }

    public int getDensity() {
        return mDensity;
    }

    // ---- the link ----

    private void send(int... frame) {
        byte[] b = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) {
            b[i] = (byte) frame[i];
        }
        mOutbox.offer(b);
    }

    private void writeLoop() {
        try {
            while (mRunning) {
                byte[] frame = mOutbox.take();
                mToApp.write(frame);
                mToApp.flush();
                Thread.sleep(FRAME_GAP_MS);
            }
        } catch (InterruptedException | IOException e) {
            // link closed
        }
    }

    private void printLoop() {
        try {
            while (mRunning) {
                Raster raster = mPrintQueue.take();
                Thread.sleep((long) raster.rows * MS_PER_ROW);
                if (mPrintQueue.isEmpty()) {
                    send(0x0f, 0x0c);
                }
            }
        } catch (InterruptedException e) {
            // stopped
        }
    }

    private int next() throws IOException {
        int b = mFromApp.read();
        if (b < 0) {
            throw new IOException("link closed");
        }
        return b;
    }

    private void readLoop() {
        try {
            while (mRunning) {
                int b = next();
                switch (b) {
                    case 0x1f:
                        if (next() == 0x11) {
                            query(next());
                        }
                        break;
                    case 0x1b:
                        int c = next();
                        // 1b 4e 07 nn: set auto power-off; 1b 40 (init) carries nothing
                        if (c == 0x4e && next() == 0x07) {
                            mPowerOffIndex = next();
                        }
                        break;
                    case 0x1d:
                        // 1d 76 30 m xL xH yL yH, then yL|yH rows of xL|xH bytes
                        if (next() == 0x76 && next() == 0x30) {
                            next();
                            int x = next() | next() << 8;
                            int y = next() | next() << 8;
                            byte[] data = new byte[x * y];
                            for (int n = 0; n < data.length; ) {
                                int r = mFromApp.read(data, n, data.length - n);
                                if (r < 0) {
                                    throw new IOException("link closed");
                                }
                                n += r;
                            }
                            Raster raster = new Raster(x, y, data);
                            synchronized (mRasters) {
                                mRasters.add(raster);
                                mRasters.notifyAll();
                            }
                            mPrintQueue.offer(raster);
                        }
                        break;
                    default:
                        // 0a (print and feed) and anything else: nothing to answer
                        break;
                }
            }
        } catch (IOException e) {
            // link closed
        }
    }

    private void query(int code) throws IOException {
        switch (code) {
            case 0x02: // density dd
                mDensity = next();
                break;
            case 0x23: // speed rr
                next();
                break;
            case 0x07: // firmware version
                send(0x07, FIRMWARE[0], FIRMWARE[1], FIRMWARE[2]);
                break;
            case 0x11: // paper state: 88 = no paper
                send(0x06, mHasPaper ? 0x00 : 0x88);
                break;
            case 0x08: // battery: low codes a1/a2/a3 for 10/5/3, otherwise the level
                int level = mBattery;
                send(0x04, level <= 3 ? 0xa3 : level <= 5 ? 0xa2 : level <= 10 ? 0xa1 : level);
                break;
            case 0x0e: // auto power-off index
                send(0x09, mPowerOffIndex);
                break;
            default:
                // 0a / 0b paper type: nothing to answer
                break;
        }
    }
}
