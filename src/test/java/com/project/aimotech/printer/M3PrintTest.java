package com.project.aimotech.printer;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.LocalServer;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing on an M3 (the vendor SDK's stand-in prints on a printer bonded to the adapter), connected as the printer
 * list connects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M3PrintTest {
    private static final String NAME = "YCN-M3-0012AB";
    private static final String MAC = "DC:0D:30:AB:CD:EF";

    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(NAME);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    @After
    public void tearDown() {
        if (PrinterInfo.isConnect()) {
            PrinterKit.disconnect();
            waitUntil("disconnected", () -> !PrinterInfo.isConnect(), 5000);
        }
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        pump(100);
        forgetDatabase();
    }

    /** The app's database handle is static and would outlive this test's files: the next test gets a fresh install. */
    private static void forgetDatabase() {
        try {
            Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void printBitmapReportsCompletionOncePerCopy() {
        connect();
        List<String> done = new ArrayList<>();
        int[] errors = new int[1];
        PrinterKit.setOnPrintCompleteListener(new XPrinter.OnPrintCompleteListener() {
            @Override
            public void onComplete(String printerName) {
                done.add(printerName);
            }

            @Override
            public void onError() {
                errors[0]++;
            }
        });
        Bitmap label = Bitmap.createBitmap(384, 240, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);

        PrinterKit.printBitmap(label, 3);
        pump(200);
        assertEquals(3, done.size());
        PrinterKit.printBitmap(label, 1);
        pump(200);
        assertEquals(4, done.size());
        assertEquals(Collections.nCopies(4, "M3"), done);
        assertEquals(0, errors[0]);
        // printing reopened the printer through the SDK
        assertTrue(PrinterInfo.isConnect());
        assertEquals(NAME, PrinterInfo.getName());
    }

    @Test
    public void labelPrintedFromTheEditorCompletesAfterEveryCopy() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = controller.get();
        pump(200);
        connect();
        int historyBefore = history();

        RecyclerView functions = main.findViewById(R.id.rv_function);
        functions.getChildAt(0).performClick(); // text
        pump(100);
        ((EditText) main.findViewById(R.id.et_text_input)).setText("M3 label");
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(100);
        main.findViewById(R.id.ll_print).performClick();
        pump(100);
        View sheet = main.findViewById(R.id.print_attributeview);
        for (int i = 1; i < 3; i++) {
            sheet.findViewById(R.id.it_4).findViewById(R.id.increase_btn).performClick(); // copies
        }
        sheet.findViewById(R.id.okcancelbar_ok).performClick();

        String printed = app.getString(R.string.printed);
        waitUntil("printed dialog", () -> dialogShowing(printed), 5000);
        // the print is kept in the history once
        waitUntil("history entry", () -> history() == historyBefore + 1, 3000);
    }

    /** Connects as the printer list does when the M3 is tapped. */
    private static void connect() {
        PrinterKit.connnect(NAME, MAC);
        waitUntil("connected", () -> PrinterInfo.isConnect() && "M3".equals(PrinterInfo.getDeviceType()), 5000);
    }

    private int history() {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).templetDao()
                    .getHistoryTempletDoByTime(0, Long.MAX_VALUE).size()).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean dialogShowing(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && hasText(d.getWindow().getDecorView(), text)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper with its clock in step with real time (the Bluetooth link's threads run in real time). */
    private static void pump(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    private static void waitUntil(String what, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            pump(10);
        }
    }
}
