package com.project.aimotech.m110;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basicres.dialog.PrintingDialog;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;
import com.project.aimotech.basicres.widget.SignalIndicator;
import com.project.aimotech.m110.device.M110Device;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.setting.printer.PowerOffActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;
import com.project.aimotech.m110.setting.printer.PrinterManageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.project.aimotech.m110.AppUser.dialogWith;
import static com.project.aimotech.m110.AppUser.find;
import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.tap;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The printer jobs from the app's start, against the M110 stand-in on the Bluetooth link (PrinterHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone: the label canvas is wider than the printer's 384 dots
public class PrinterJobsTest {

    @Rule
    public final AppUser user = new AppUser(Manifest.permission.ACCESS_FINE_LOCATION);
    private M110Device printer;

    @Before
    public void setUp() throws Exception {
        printer = user.printerNearby().printer();
    }

    // ---- jobs ----

    @Test
    public void printerListScansAndShowsThePrinterWithItsSignal() {
        PrinterListActivity list = openPrinterListFromSettings();
        RecyclerView rv = list.findViewById(R.id.rv_printer);
        waitUntil("printer listed", () -> rv.getAdapter().getItemCount() == 1 && rv.getChildCount() == 1, 5000);
        View row = rv.getChildAt(0);
        assertEquals(PrinterHost.NAME, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        // -52 dBm: all four bars
        assertEquals(4, (int) field(row.findViewById(R.id.csi_rssi), SignalIndicator.class, "mLevel"));
    }

    @Test
    public void tappingThePrinterConnectsWithTheConnectStateDialog() {
        PrinterListActivity list = openPrinterListFromSettings();
        connect(list);
        assertEquals(PrinterHost.NAME, PrinterInfo.getName());
        assertEquals(PrinterHost.MAC, PrinterInfo.getMac());
        assertEquals(PrinterHost.NAME, ((TextView) list.findViewById(R.id.tv_current_name)).getText().toString());
    }

    @Test
    public void printerScreenShowsInfoRenamesAndSetsAutoPowerOff() {
        PrinterListActivity list = openPrinterListFromSettings();
        connect(list);
        list.findViewById(R.id.cl_current_printer).performClick();
        PrinterManageActivity manage = user.follow(list, PrinterManageActivity.class);
        String[] powerOff = user.app.getResources().getStringArray(R.array.power_off_time);

        TextView version = manage.findViewById(R.id.tv_version);
        TextView battery = manage.findViewById(R.id.tv_battery);
        TextView autoOff = manage.findViewById(R.id.tv_autoshutdown);
        waitUntil("battery and power-off shown", () -> battery.getText().length() > 0 && autoOff.getText().length() > 0, 5000);
        assertEquals("1.2.5", version.getText().toString());
        assertEquals("80%", battery.getText().toString());
        assertEquals(PrinterHost.MAC, text(manage, R.id.tv_mac));
        assertEquals(PrinterHost.NAME, text(manage, R.id.tv_sn));
        assertEquals(powerOff[2], autoOff.getText().toString());

        // rename
        manage.findViewById(R.id.cl_rename).performClick();
        pump(50);
        Dialog rename = latestShownDialog();
        EditText input = find(rename.getWindow().getDecorView(), EditText.class);
        assertNotNull("rename input", input);
        input.setText("Shelf printer");
        clickText(rename.getWindow().getDecorView(), user.app.getString(R.string.dialog_confirm));
        pump(50);
        assertEquals("Shelf printer", text(manage, R.id.tv_name));
        assertEquals("Shelf printer", PrinterInfo.getNickName());

        // auto power-off: the list shows entries 1.. first, then entry 0 ("never")
        manage.findViewById(R.id.cl_autoshutdown).performClick();
        PowerOffActivity powerOffList = user.follow(manage, PowerOffActivity.class);
        RecyclerView rv = powerOffList.findViewById(R.id.rv_power_off);
        waitUntil("power-off rows", () -> rv.getChildCount() == powerOff.length, 3000);
        rv.getChildAt(2).performClick(); // third row: entry 3
        assertTrue(powerOffList.isFinishing());
        waitUntil("power-off set on the printer", () -> printer.getPowerOffIndex() == 3, 3000);
        user.returnTo(manage, powerOffList);
        waitUntil("power-off shown", () -> powerOff[3].equals(autoOff.getText().toString()), 3000);
    }

    @Test
    public void printingTwoPagesOfTwoCopiesSendsFourRastersOfTheLabel() {
        MainActivity main = user.start();
        connectFromEditor(main);
        DragTextView text = addSerialNumberText(main, "No.0001");

        List<Page> pages = print(main, 2, 2);

        assertEquals(4, pages.size());
        assertEquals("No.0001", pages.get(0).content);
        assertEquals("No.0001", pages.get(1).content);
        assertEquals("No.0002", pages.get(2).content);
        assertEquals("No.0002", pages.get(3).content);
        for (Page p : pages) {
            assertRasterIsLabel(p);
        }
        assertEquals("No.0002", text.getContent());

        // print history: one entry for this print
        PrintHistoryActivity history = user.openSetting(main, 1, PrintHistoryActivity.class);
        RecyclerView rvHistory = history.findViewById(R.id.rv_history);
        // one entry (and the list's footer), dated today
        waitUntil("history entry", () -> rvHistory.getAdapter() != null && rvHistory.getAdapter().getItemCount() == 2
                && rvHistory.getChildCount() > 0, 5000);
        Calendar today = Calendar.getInstance();
        assertEquals(today.get(Calendar.YEAR) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH),
                ((TextView) rvHistory.getChildAt(0).findViewById(R.id.tv_data)).getText().toString());
    }

    @Test
    public void coverOpenShowsTheCoverDialogAndClosingDismissesIt() {
        MainActivity main = user.start();
        connectFromEditor(main);
        String title = user.app.getString(R.string.dialog_cover_opened);
        printer.openCover();
        waitUntil("cover dialog", () -> dialogWith(title) != null, 3000);
        printer.closeCover();
        waitUntil("cover dialog gone", () -> dialogWith(title) == null, 3000);
    }

    @Test
    public void serialNumberTextPrintsConsecutiveNumbersOnConsecutivePages() {
        MainActivity main = user.start();
        connectFromEditor(main);
        addSerialNumberText(main, "A-0098");

        List<Page> pages = print(main, 3, 1);

        assertEquals(3, pages.size());
        assertEquals("A-0098", pages.get(0).content);
        assertEquals("A-0099", pages.get(1).content);
        assertEquals("A-0100", pages.get(2).content);
        for (Page p : pages) {
            assertRasterIsLabel(p);
        }
        assertTrue("pages differ", !java.util.Arrays.equals(pages.get(0).raster.data, pages.get(1).raster.data));
        assertTrue("pages differ", !java.util.Arrays.equals(pages.get(1).raster.data, pages.get(2).raster.data));
    }

    // ---- steps a user takes ----

    /** The toolbar's printer icon: the printer list, tap the printer, back to the editor once connected. */
    private void connectFromEditor(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.toolbar)).getChildAt(0).performClick();
        PrinterListActivity list = user.follow(main, PrinterListActivity.class);
        connect(list);
        waitUntil("printer list closes", list::isFinishing, 3000);
        user.returnTo(main, list);
    }

    /** Adds a text element, types its content and sets its data source to serial number. */
    private DragTextView addSerialNumberText(MainActivity main, String content) {
        RecyclerView functions = main.findViewById(R.id.rv_function);
        waitUntil("functions", () -> functions.getChildCount() > 0, 3000);
        functions.getChildAt(0).performClick(); // text
        pump(100);
        EditText input = main.findViewById(R.id.et_text_input);
        input.setText(content);
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(200);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        DragTextView text = (DragTextView) efl.getChildAt(efl.getChildCount() - 1);
        assertEquals(content, text.getContent());
        tap(text);
        View progress = main.findViewById(R.id.rb_dataType_progress);
        assertNotNull("text attributes shown", progress);
        progress.performClick();
        pump(100);
        assertEquals(2, text.getDataType());
        // the panel's arrows step the number forward and back
        main.findViewById(R.id.iv_next).performClick();
        assertNotEquals(content, text.getContent());
        main.findViewById(R.id.iv_prev).performClick();
        assertEquals(content, text.getContent());
        main.findViewById(R.id.tv_confirm).performClick(); // close the panel
        pump(100);
        return text;
    }

    /** The print sheet: pages and copies, OK; waits for the printed dialog. Each page is what the canvas showed when its raster arrived. */
    private List<Page> print(MainActivity main, int pagesWanted, int copies) {
        main.findViewById(R.id.ll_print).performClick();
        pump(100);
        View sheet = main.findViewById(R.id.print_attributeview);
        for (int i = 1; i < pagesWanted; i++) {
            sheet.findViewById(R.id.it_3).findViewById(R.id.increase_btn).performClick();
        }
        for (int i = 1; i < copies; i++) {
            sheet.findViewById(R.id.it_4).findViewById(R.id.increase_btn).performClick();
        }
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        DragTextView text = (DragTextView) efl.getChildAt(efl.getChildCount() - 1);
        sheet.findViewById(R.id.okcancelbar_ok).performClick();
        assertTrue("printing dialog", printingDialogShowing());

        int total = pagesWanted * copies;
        String printed = user.app.getString(R.string.printed);
        List<Page> pages = new ArrayList<>();
        boolean printedShown = false;
        long end = System.currentTimeMillis() + 30000;
        while (!printedShown || pages.size() < total) {
            if (System.currentTimeMillis() > end) {
                fail("printing: " + pages.size() + " of " + total + " rasters, printed dialog " + printedShown);
            }
            List<M110Device.Raster> got = printer.getRasters();
            while (pages.size() < got.size()) {
                // the canvas changes page only after the printer reports the job complete
                pages.add(new Page(got.get(pages.size()), text.getContent(), render(efl)));
            }
            printedShown |= dialogWith(printed) != null;
            if (!printedShown) {
                assertTrue("printing dialog stays until printed", printingDialogShowing() || pages.size() >= total);
            }
            pump(10);
        }
        pump(300);
        assertEquals("no further rasters", total, printer.getRasters().size());
        return pages;
    }

    private static class Page {
        final M110Device.Raster raster;
        final String content;
        final Bitmap label;

        Page(M110Device.Raster raster, String content, Bitmap label) {
            this.raster = raster;
            this.content = content;
            this.label = label;
        }
    }

    /** The label as the printer should get it: the canvas scaled to the printer's dots (384 wide for 50 mm). */
    private static Bitmap render(EditFrameLayout efl) {
        int w = 384;
        int h = (int) Math.floor((35 * 0.98 - 0.2) / 0.1258); // 35 mm high
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        c.scale(w / (float) efl.getWidth(), h / (float) efl.getHeight());
        efl.draw(c);
        return b;
    }

    private static void assertRasterIsLabel(Page p) {
        M110Device.Raster r = p.raster;
        assertEquals(48, r.bytesPerRow);
        assertEquals(p.label.getHeight(), r.rows);
        int black = 0, wrong = 0;
        for (int y = 0; y < r.rows; y++) {
            for (int x = 0; x < 384; x++) {
                int c = p.label.getPixel(x, y);
                boolean dark = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000 < 127;
                if (dark) {
                    black++;
                }
                if (dark != r.isBlack(x, y)) {
                    wrong++;
                }
            }
        }
        System.out.println("[raster] " + p.content + ": " + black + " black dots, " + wrong + " differ");
        assertTrue("label has ink", black > 100);
        assertTrue(p.content + ": " + wrong + " of " + black + " dots differ", wrong <= black / 50);
    }

    private static boolean printingDialogShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof PrintingDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    private PrinterListActivity openPrinterListFromSettings() {
        return user.openSetting(user.start(), 0, PrinterListActivity.class);
    }

    private void connect(PrinterListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_printer);
        waitUntil("printer listed", () -> rv.getChildCount() == 1, 5000);
        rv.getChildAt(0).performClick();
        assertTrue("connecting shown", dialogWith(user.app.getString(R.string.dialog_connecting)) != null);
        waitUntil("connected shown", () -> dialogWith(user.app.getString(R.string.dialog_connect_success)) != null, 5000);
        assertTrue(PrinterInfo.isConnect());
        waitUntil("firmware version read", () -> "1.2.5".equals(PrinterInfo.getFwVersion()), 3000);
    }

    // ---- host helpers ----

    private static Dialog latestShownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog showing");
    }

    private static void clickText(View root, String text) {
        TextView t = findText(root, text);
        assertNotNull("no \"" + text + "\" to tap", t);
        t.performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Object field(Object o, Class<?> cls, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
