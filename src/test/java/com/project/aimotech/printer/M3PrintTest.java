/*
 * Checks printing on a Bluetooth-bonded label printer through PrinterKit. setUp enables the
 * Robolectric shadow adapter and bonds exactly one device with the chosen name, which connect()
 * then opens the way the printer list does. The first test registers a completion listener and
 * prints a bitmap directly, expecting one completion per copy across two jobs. The second drives
 * the editor's UI to add a text element, raise the copy count and print, then waits for the
 * printed dialog and for exactly one new history row in the database.
 */
package com.project.aimotech.printer;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.AppUser;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import static com.project.aimotech.m110.AppUser.dialogWith;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Printing on an M3 (the vendor SDK's stand-in prints on a printer bonded to the adapter), connected as the printer
 * list connects it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class M3PrintTest {
    /**
     * The Bluetooth name given to the bonded device; after printing, PrinterInfo.getName must
     * report it.
     */
    private static final String NAME = "YCN-M3-0012AB";
    private static final String MAC = "DC:0D:30:AB:CD:EF";

    @Rule
    public final AppUser user = new AppUser(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);

    @Before
    public void setUp() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(NAME);
        // Exactly one bonded device, so the printer found when connecting is this one.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    @Test
    public void printBitmapReportsCompletionOncePerCopy() {
        connect();
        List<String> done = new ArrayList<>();
        // A one-element array, because the anonymous listener cannot assign to a captured local
        // variable.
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

        // Three copies give three completions; completions are posted to the main looper, so pump
        // lets them run.
        PrinterKit.printBitmap(label, 3);
        pump(200);
        assertEquals(3, done.size());
        PrinterKit.printBitmap(label, 1);
        pump(200);
        // One more copy adds exactly one, so 4 in total: the first job left no late completions.
        assertEquals(4, done.size());
        // Each completion names the printer by its device type string, not by the Bluetooth name
        // NAME.
        assertEquals(Collections.nCopies(4, "M3"), done);
        assertEquals(0, errors[0]);
        // printing reopened the printer through the SDK
        assertTrue(PrinterInfo.isConnect());
        assertEquals(NAME, PrinterInfo.getName());
    }

    @Test
    public void labelPrintedFromTheEditorCompletesAfterEveryCopy() {
        MainActivity main = user.start();
        connect();
        // Counted before printing so the final wait can require exactly one new entry.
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
        // Two clicks on the copies increase button (i = 1 and 2).
        for (int i = 1; i < 3; i++) {
            sheet.findViewById(R.id.it_4).findViewById(R.id.increase_btn).performClick(); // copies
        }
        sheet.findViewById(R.id.okcancelbar_ok).performClick();

        String printed = user.app.getString(R.string.printed);
        // Waits up to 5 seconds for a dialog showing the app's "printed" text.
        waitUntil("printed dialog", () -> dialogWith(printed) != null, 5000);
        // the print is kept in the history once
        waitUntil("history entry", () -> history() == historyBefore + 1, 3000);
    }

    /** Connects as the printer list does when the M3 is tapped. */
    private static void connect() {
        PrinterKit.connnect(NAME, MAC);
        // Both conditions are needed: connected, and identified with the expected device type.
        waitUntil("connected", () -> PrinterInfo.isConnect() && "M3".equals(PrinterInfo.getDeviceType()), 5000);
    }

    private int history() {
        try {
            // The range 0 to Long.MAX_VALUE takes in every history entry regardless of time.
            return Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(user.app).templetDao()
                    .getHistoryTempletDoByTime(0, Long.MAX_VALUE).size()).get();
        } catch (Exception e) {
            // Wrapped as AssertionError so a failed query fails the test.
            throw new AssertionError(e);
        }
    }
}
