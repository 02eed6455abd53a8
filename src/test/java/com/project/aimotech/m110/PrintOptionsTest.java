/*
 * Four tests each start the app, connect an M110Device through AppUser, and drive MainActivity's
 * print sheet, then read back what the device received: its density, its list of rasters, and the
 * dialogs the app shows for printer states. printed polls the device's raster list and records the
 * text's content each time a new raster arrives, so the order in which pages were sent can be
 * checked. assertRefused waits and then checks that nothing was sent and that no printing dialog
 * is left on screen.
 */
package com.project.aimotech.m110;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basicres.dialog.PrintingDialog;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.m110.device.M110Device;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.excel.ExcelListActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.project.aimotech.m110.AppUser.dialogWith;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

/**
 * The print sheet's density and auto paging with an Excel-sourced text, and the printer state dialogs for out of
 * paper and high temperature, from the app's start against the M110 stand-in (PrinterHost).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PrintOptionsTest {

    @Rule
    public final AppUser user = new AppUser();
    /**
     * Set anew in setUp before each test; it records the density and rasters the app sent.
     */
    private M110Device printer;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // a new app process: the printer state the last test's printer left is gone
        PrinterInfo.isHighTemp = false;
        PrinterInfo.isCoverClosed = false;
        main = user.start();
        // The printer is connected after start, so the main screen exists when its state reports
        // arrive.
        printer = user.connectPrinter();
    }

    @Test
    public void densityChosenOnThePrintSheetReachesThePrinter() {
        DragTextView text = addText("Density");
        View sheet = openPrintSheet();
        click(sheet, R.id.it_2, 2); // 6 -> 8
        sheet.findViewById(R.id.okcancelbar_ok).performClick();
        // One raster, rendered from the text's content at the time it was sent.
        assertEquals(Arrays.asList("Density"), printed(text, 1));
        assertEquals(8, printer.getDensity());
    }

    @Test
    public void autoPagingPrintsEachExcelRowInTurnForEveryCopy() throws Exception {
        // Writing directly into the app's Excel folder lists the file without an import step; both
        // resources are closed by try-with-resources.
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream os = new FileOutputStream(FileManager.getExcelFile("fruit.xls"))) {
            Sheet s = wb.createSheet();
            // Row 0 is the header "name", leaving three data rows: Apple, Pear and Plum.
            String[] rows = {"name", "Apple", "Pear", "Plum"};
            for (int i = 0; i < rows.length; i++) {
                s.createRow(i).createCell(0).setCellValue(rows[i]);
            }
            wb.write(os);
        }
        DragTextView text = addText("x");
        AppUser.tap(text);
        main.findViewById(R.id.rb_dataType_excel).performClick();
        ExcelListActivity excel = user.follow(main, ExcelListActivity.class);
        RecyclerView files = excel.findViewById(R.id.rv_excel_list);
        waitUntil("excel file listed", () -> files.getChildCount() == 1);
        pump(1000); // the user reads the list (the data source panel takes taps 1 s apart as one)
        // cl_item is the row's click target; picking the only file gives the text its first data
        // row.
        files.getChildAt(0).findViewById(R.id.cl_item).performClick();
        user.returnTo(main, excel);
        assertEquals("Apple", text.getContent());
        main.findViewById(R.id.tv_confirm).performClick();
        pump(100);

        View sheet = openPrintSheet();
        click(sheet, R.id.it_3, 2); // 3 pages
        click(sheet, R.id.it_4, 1); // 2 copies
        sheet.findViewById(R.id.it_5).findViewById(R.id.switch_v).performClick(); // auto paging: 1,2,3; 1,2,3
        sheet.findViewById(R.id.okcancelbar_ok).performClick();

        // Three pages twice: the text steps through the rows for each page and starts again at
        // Apple for the second copy.
        assertEquals(Arrays.asList("Apple", "Pear", "Plum", "Apple", "Pear", "Plum"), printed(text, 6));
        List<M110Device.Raster> r = printer.getRasters();
        for (int i = 0; i < 3; i++) {
            // Page i of copy 1 is raster i, and its copy-2 twin is raster i + 3.
            assertArrayEquals("copy 2 of page " + (i + 1), r.get(i).data, r.get(i + 3).data);
            // (i + 1) % 3 wraps page 3 round to page 1, so each page is shown to differ from
            // another one.
            assertFalse("page " + (i + 1) + " differs from the next", Arrays.equals(r.get(i).data, r.get((i + 1) % 3).data));
        }
    }

    @Test
    public void outOfPaperShowsItsDialogAndPrintingIsRefused() {
        addText("Paper");
        String title = user.app.getString(R.string.dialog_out_of_paper);
        printer.closeCover(); // paper loaded, cover shut: the app now heeds the paper sensor
        // The paper sensor report comes after the cover report, so the app reacts to it.
        printer.outOfPaper();
        waitUntil("out-of-paper dialog", () -> dialogWith(title) != null);
        // confirm dismisses the dialog; the following assertion checks it is gone.
        AppUser.confirm(dialogWith(title));
        assertNull(dialogWith(title));

        View sheet = openPrintSheet();
        sheet.findViewById(R.id.okcancelbar_ok).performClick();
        // Pressing OK brings the out-of-paper dialog back instead of starting a print.
        assertNotNull("out-of-paper dialog again", dialogWith(title));
        assertRefused();
    }

    @Test
    public void highTemperatureShowsItsDialogAndPrintingIsRefused() {
        addText("Hot");
        String title = user.app.getString(R.string.dialog_on_high_temp);
        // Unlike out of paper, high temperature needs no cover state first.
        printer.highTemperature();
        waitUntil("high-temperature dialog", () -> dialogWith(title) != null);
        AppUser.confirm(dialogWith(title));
        assertNull(dialogWith(title));

        View sheet = openPrintSheet();
        sheet.findViewById(R.id.okcancelbar_ok).performClick();
        // Pressing OK brings the high-temperature dialog back instead of starting a print.
        assertNotNull("high-temperature dialog again", dialogWith(title));
        assertRefused();
    }

    // ---- steps ----

    private DragTextView addText(String content) {
        RecyclerView functions = main.findViewById(R.id.rv_function);
        waitUntil("functions", () -> functions.getChildCount() > 0);
        // The first function adds a text; unlike the image test's helper, this one does not tap
        // the new element, so callers tap it when they need its panel.
        AppUser.clickFunction(main, 0); // text
        pump(100);
        ((EditText) main.findViewById(R.id.et_text_input)).setText(content);
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(200);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        return (DragTextView) efl.getChildAt(efl.getChildCount() - 1);
    }

    private View openPrintSheet() {
        main.findViewById(R.id.ll_print).performClick();
        pump(100);
        // The print options are found under print_attributeview, which the item ids below are
        // looked up within.
        return main.findViewById(R.id.print_attributeview);
    }

    private static void click(View sheet, int item, int times) {
        for (int i = 0; i < times; i++) {
            // Each press of the item's increase button raises its value by one step, as in 6 to 8
            // for two density presses.
            sheet.findViewById(item).findViewById(R.id.increase_btn).performClick();
        }
    }

    /** Waits for {@code total} rasters and the "printed" dialog; the text's content as each raster arrived. */
    private List<String> printed(DragTextView text, int total) {
        String done = user.app.getString(R.string.printed);
        List<String> contents = new ArrayList<>();
        boolean shown = false;
        long end = System.currentTimeMillis() + 40_000;
        while (!shown || contents.size() < total) {
            if (System.currentTimeMillis() > end) {
                // Reports how far printing got, for example "2 of 6 rasters", when 40 s pass
                // without both the rasters and the printed dialog.
                fail("printing: " + contents.size() + " of " + total + " rasters, printed dialog " + shown);
            }
            // the canvas moves on only after the printer reports the page done
            while (contents.size() < printer.getRasters().size()) {
                // Each new raster gets the content the text holds now; for example, after two
                // rasters of the auto-paging test the list reads Apple, Pear.
                contents.add(text.getContent());
            }
            shown |= dialogWith(done) != null;
            pump(10);
        }
        pump(300);
        // After a further 300 ms no more rasters may have arrived, so any extra page fails the
        // test.
        assertEquals("no further rasters", total, printer.getRasters().size());
        return contents;
    }

    /** Nothing reaches the printer and no printing dialog is left on screen. */
    private void assertRefused() {
        // Waits 2.5 s so that a delayed print would already have sent a raster before the count is
        // checked.
        pump(2500);
        assertEquals(0, printer.getRasters().size());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // A PrintingDialog that is still showing would mean a print was started even though
            // nothing was sent.
            assertFalse("printing dialog left showing", d instanceof PrintingDialog && d.isShowing());
        }
    }
}
