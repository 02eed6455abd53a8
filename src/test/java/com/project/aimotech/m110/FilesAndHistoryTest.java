/*
 * Two scenarios drive the app through the AppUser rule, which starts MainActivity, follows the
 * activities it launches and pumps the main looper. The first writes the same small table into an
 * .xls and an .xlsx with Apache POI and hands both files to the app through VIEW intents. It then
 * checks ExcelListActivity's list, what ExcelParser reads back, and the text element's data-source
 * panel, including deleting a file and refusing a file that is not a workbook. The second stores
 * three print-history entries from the main screen and moves two of them back in time in
 * AppDatabase through onIo. It then drives PrintHistoryActivity's date filter, selection and
 * deletion, and opens an entry in the editor.
 */
package com.project.aimotech.m110;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.project.aimotech.basiclib.excel.ExcelParser;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basicres.dialog.TermPickerDialog;
import com.project.aimotech.basicres.widget.loopview.LoopView;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.excel.ExcelListActivity;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.tap;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * From the app's start: Excel files imported from a VIEW intent, listed, deleted and picked as the text's data source;
 * the print history's date-range filter, select, select all, delete, and an entry opened in the editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FilesAndHistoryTest {

    /**
     * Each test gets its own AppUser; the steps use user.app as the application context and its
     * start, follow, returnTo and open methods to move between activities.
     */
    @Rule
    public final AppUser user = new AppUser();

    @Test
    public void excelFilesAreImportedFromViewIntentsDeletedAndPickedAsTheTextsDataSource() throws Exception {
        // The returned MainActivity is the editor that the text element is added to later in the
        // test.
        MainActivity main = user.start();
        // a file manager hands the app an .xls by its path and an .xlsx through a content provider
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The .xls is written with HSSF into the public Downloads directory and opened below
        // through a plain file URI.
        File xls = sheet(new HSSFWorkbook(), new File(downloads, "stock.xls"));
        // The .xlsx is written with XSSF into DCIM, a different folder, and reaches the app below
        // through a content URI instead of a file path.
        File xlsx = sheet(new XSSFWorkbook(), new File(Environment.getExternalStorageDirectory(), "DCIM/prices.xlsx"));
        // view fails the test unless the package manager resolves this MIME type to
        // ExcelListActivity, so this line also checks the manifest's intent filter.
        ExcelListActivity imported = view(Uri.fromFile(xls), "application/vnd.ms-excel");
        // Only the first import exists at this point, so the list holds exactly one name.
        assertEquals(Arrays.asList("stock.xls"), names(imported.findViewById(R.id.rv_excel_list)));
        imported.finish();
        // The authority must match a FileProvider the app declares; getUriForFile throws when no
        // provider with that authority covers the file.
        imported = view(FileProvider.getUriForFile(user.app, "com.project.aimotech.m110.fileprovider", xlsx),
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // Only the count is checked, because the order of the two rows is not fixed by this test.
        assertEquals(2, names(imported.findViewById(R.id.rv_excel_list)).size());
        imported.finish();

        // both formats read alike: strings, whole numbers (also past the int range) and decimal ones, the date formats the parser knows
        List<List<String>> table = Arrays.asList(Arrays.asList("Item", "Qty", "Price", "Packed", "Time"),
                Arrays.asList("Apple", "3", "2.5", "2026-03-05", "09:30"),
                Arrays.asList("Pear", "12000000000", "0.75", "2025-11-20", "17:05"));
        // The expected table shows how cell values become strings: 12000000000 is past
        // Integer.MAX_VALUE (2147483647) and still reads without ".0", 2.5 stays "2.5", and the
        // date cell built from GregorianCalendar(2026, 2, 5) reads as 2026-03-05 because Calendar
        // months start at 0.
        assertEquals(table, ExcelParser.readExcel(FileManager.getExcelFile("stock.xls").getPath()));
        // getExcelFile looks the files up by bare name, so this reads the copies the app keeps
        // rather than the files written above; the .xlsx must give the same strings as the .xls.
        assertEquals(table, ExcelParser.readExcel(FileManager.getExcelFile("prices.xlsx").getPath()));

        // the text's data source: Excel opens the list
        DragTextView text = addText(main, "Manual");
        // addText ends by tapping the new text, so the main screen now shows that text's panel
        // with its data-type choices.
        main.findViewById(R.id.rb_dataType_excel).performClick();
        // Choosing Excel starts ExcelListActivity; follow returns that started activity so the
        // test can act on it.
        ExcelListActivity list = user.follow(main, ExcelListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rv_excel_list);
        // The row is found by its file name, so this works whatever order the two rows are in.
        row(rv, "prices.xlsx").findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation; afterwards both the file on disk and its row are gone.
        AppUser.confirm(ShadowDialog.getLatestDialog());
        assertFalse(FileManager.getExcelFile("prices.xlsx").exists());
        assertEquals(Arrays.asList("stock.xls"), names(rv));

        pump(1000); // the user reads the list before picking: the Excel choice ignores a repeat within a second
        row(rv, "stock.xls").performClick();
        // Picking a row finishes the list, and returnTo then resumes main with the result.
        assertTrue(list.isFinishing());
        user.returnTo(main, list);
        // The text takes the first data row, not the header row "Item".
        assertEquals("Apple", text.getContent());
        // the text's panel (shown again once the picker's window has gone) names the sheet, column and row
        View panel = main.getWindow().getDecorView();
        panel.requestLayout(); // the window is laid out again once the picker's has gone, as on a device
        // tv_excel_name can exist in several element panels, so shown searches for the visible
        // one, and waitUntil polls because the panel is filled only after layout.
        waitUntil("sheet in the panel", () -> shown(panel, R.id.tv_excel_name) != null
                && "stock.xls".equals(((TextView) shown(panel, R.id.tv_excel_name)).getText().toString()));
        assertEquals("Item", ((TextView) shown(panel, R.id.tv_tv_col_name)).getText().toString());
        // "1/2" is row 1 of the two data rows; the header row is not counted.
        assertEquals("1/2", ((TextView) shown(panel, R.id.tv_excel_page)).getText().toString());
        // The next arrow moves the text to data row 2, so its content becomes "Pear".
        shown(panel, R.id.iv_excel_next).performClick();
        assertEquals("Pear", text.getContent());

        // a text file named .xlsx is refused with a toast and the text keeps its row
        File notes = new File(downloads, "notes.xlsx");
        // Plain text bytes under an .xlsx name, so the file has the right extension but cannot be
        // parsed as a workbook.
        Files.write(notes.toPath(), "not a sheet".getBytes());
        // The list is finished at once; the file still shows up in the list opened below.
        view(Uri.fromFile(notes), "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet").finish();
        // cl_excel on the visible panel reopens the file list without going back through the
        // data-type radio button.
        shown(panel, R.id.cl_excel).performClick();
        list = user.follow(main, ExcelListActivity.class);
        row(list.findViewById(R.id.rv_excel_list), "notes.xlsx").performClick();
        user.returnTo(main, list);
        // The parse failure surfaces only as the excel_error toast; the text's row stays
        // unchanged, as the next assertion shows.
        assertEquals(user.app.getString(R.string.excel_error), ShadowToast.getTextOfLatestToast());
        assertEquals("Pear", text.getContent());
    }

    @Test
    public void printHistoryIsFilteredByDatesSelectedDeletedAndOpenedInTheEditor() throws Exception {
        MainActivity main = user.start();
        addText(main, "Shelf A-12");
        // three finished prints, as the print service stores them; two of them from earlier years
        for (int i = 0; i < 3; i++) {
            // Each call stores one entry under tag 3, the same tag that history() queries.
            main.getMainBiz().savePaper(3);
            Thread.sleep(3); // entries are keyed by their time in ms
        }
        // The saves complete off the test thread, so the count is polled rather than read once.
        waitUntil("history stored", () -> history().size() == 3);
        List<TempletDo> stored = history();
        // lastYear keeps today's month, day and seconds but is moved one year back and set to
        // 22:06; twoYears is today's date moved two years back.
        Calendar lastYear = Calendar.getInstance(), twoYears = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        lastYear.set(Calendar.HOUR_OF_DAY, 22); // an evening print
        lastYear.set(Calendar.MINUTE, 6);
        twoYears.add(Calendar.YEAR, -2);
        // Entry 0 keeps the current time, so the three entries fall in three different years.
        stored.get(1).createMillis = lastYear.getTimeInMillis();
        stored.get(2).createMillis = twoYears.getTimeInMillis();
        onIo(() -> {
            // The changed objects are written back; the history still lists 3 entries afterwards,
            // so rows with the same keys are replaced, not added.
            AppDatabase.getInstance(user.app).templetDao().insertAll(stored.get(1), stored.get(2));
            return null;
        });

        // an entry opens in the editor
        PrintHistoryActivity history = openHistory(main);
        // entries counts only rows that have tv_data, so the list's footer is not included.
        assertEquals(3, entries(history));
        // Outside select mode, tapping an entry opens it in a new editor.
        item(history, 0).performClick();
        // The editor opened from the history becomes the activity from which the later history
        // screens are opened.
        MainActivity editor = user.follow(history, MainActivity.class);
        EditFrameLayout efl = editor.findViewById(R.id.efl_container);
        // The stored entry holds the single text added at the start of this test, so the canvas
        // gets exactly one child.
        waitUntil("entry on the canvas", () -> efl.getChildCount() == 1);
        assertEquals("Shelf A-12", ((DragTextView) efl.getChildAt(0)).getContent());

        // the days of last year's entry only
        history = openHistory(editor);
        // The calendar icon opens the TermPickerDialog, whose wheels start at today's date.
        history.findViewById(R.id.img_calendar).performClick();
        pump(100);
        TermPickerDialog term = (TermPickerDialog) ShadowDialog.getLatestDialog();
        // Only the year wheel is turned, so month and day stay at today's values, which equal
        // lastYear's month and day.
        turn(term.findViewById(R.id.loopview_year), 1); // start: a year back
        // tv_end switches the wheels to the end date, which is then moved back one year as well.
        term.findViewById(R.id.tv_end).performClick();
        turn(term.findViewById(R.id.loopview_year), 1); // end: a year back
        term.findViewById(R.id.btn_positive).performClick();
        pump(300);
        // Neither month nor day is zero-padded, and MONTH gets +1 because Calendar counts months
        // from 0; for example month 3, day 5 reads as 3-5, not 03-05.
        String day = lastYear.get(Calendar.YEAR) + "-" + (lastYear.get(Calendar.MONTH) + 1) + "-" + lastYear.get(Calendar.DAY_OF_MONTH);
        assertEquals(day + "~" + day, ((TextView) history.findViewById(R.id.tv_calendar)).getText().toString());
        // The filter is inclusive of that single day: the entry from today and the one from two
        // years ago fall outside it.
        assertEquals(1, entries(history));
        assertEquals(lastYear.get(Calendar.YEAR) + "/" + (lastYear.get(Calendar.MONTH) + 1) + "/" + lastYear.get(Calendar.DAY_OF_MONTH),
                ((TextView) item(history, 0).findViewById(R.id.tv_data)).getText().toString());
        // The minute is not padded either, so 22:06 shows as "22:6" followed by the entry's
        // seconds.
        assertEquals("22:6:" + lastYear.get(Calendar.SECOND), ((TextView) item(history, 0).findViewById(R.id.tv_time)).getText().toString());

        // select it and delete it
        toolbar(history, R.string.select).performClick();
        // In select mode, tapping an entry marks it instead of opening the editor.
        item(history, 0).performClick();
        toolbar(history, R.string.delete).performClick();
        AppUser.confirm(ShadowDialog.getLatestDialog());
        // Only the marked entry is deleted, leaving the two entries outside the filter.
        waitUntil("entry deleted", () -> history().size() == 2);
        assertEquals(0, entries(history));
        // The date filter is still applied after the delete, so nothing matches and the empty view
        // shows.
        assertEquals(View.VISIBLE, history.findViewById(R.id.view_include_empty).getVisibility());

        // select all, one taken out again: only the other is deleted
        history = openHistory(editor);
        // The history opened again lists both remaining entries, so the date filter is not carried
        // into the new screen.
        assertEquals(2, entries(history));
        toolbar(history, R.string.select).performClick();
        toolbar(history, R.string.all_select).performClick();
        // After select all, tapping the first entry unmarks it, so only the other entry is
        // deleted.
        item(history, 0).performClick();
        toolbar(history, R.string.delete).performClick();
        AppUser.confirm(ShadowDialog.getLatestDialog());
        waitUntil("one entry deleted", () -> history().size() == 1);

        // select all and delete
        history = openHistory(editor);
        assertEquals(1, entries(history));
        toolbar(history, R.string.select).performClick();
        toolbar(history, R.string.all_select).performClick();
        toolbar(history, R.string.delete).performClick();
        AppUser.confirm(ShadowDialog.getLatestDialog());
        waitUntil("history deleted", () -> history().isEmpty());
        // Lets the list refresh after the database change before counting its rows.
        pump(200);
        assertEquals(0, entries(history));
        assertEquals(View.VISIBLE, history.findViewById(R.id.view_include_empty).getVisibility());
    }

    // ---- steps ----

    /** A sheet of a header and two rows: strings, numbers, a date (format 14) and a time (format 20). */
    private static File sheet(Workbook wb, File file) throws Exception {
        // Cells are filled row by row from the rows array below, choosing the setter by each
        // value's type.
        Sheet s = wb.createSheet("Stock");
        CellStyle date = wb.createCellStyle(), time = wb.createCellStyle();
        date.setDataFormat((short) 14);
        time.setDataFormat((short) 20);
        // GregorianCalendar months start at 0: 2 is March and 10 is November, giving the expected
        // 2026-03-05 and 2025-11-20, while the times come out as 09:30 and 17:05.
        Object[][] rows = {{"Item", "Qty", "Price", "Packed", "Time"},
                {"Apple", 3, 2.5, new GregorianCalendar(2026, 2, 5).getTime(), new GregorianCalendar(2026, 2, 5, 9, 30).getTime()},
                {"Pear", 12000000000L, 0.75, new GregorianCalendar(2025, 10, 20).getTime(), new GregorianCalendar(2025, 10, 20, 17, 5).getTime()}};
        for (int r = 0; r < rows.length; r++) {
            Row row = s.createRow(r);
            for (int c = 0; c < rows[r].length; c++) {
                Object v = rows[r][c];
                if (v instanceof String) {
                    row.createCell(c).setCellValue((String) v);
                } else if (v instanceof java.util.Date) {
                    // A Date is stored as a numeric serial value; only the cell style makes it a
                    // date or a time.
                    row.createCell(c).setCellValue((java.util.Date) v);
                    // Column 3 gets the date format; the only other Date column, 4, gets the time
                    // format.
                    row.getCell(c).setCellStyle(c == 3 ? date : time);
                } else {
                    // Every other value is stored as a double; 12000000000 is well below 2^53, so
                    // the double holds it exactly.
                    row.createCell(c).setCellValue(((Number) v).doubleValue());
                }
            }
        }
        // Creates the parent folder first, since the FileOutputStream below cannot create it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            wb.write(out);
        }
        return file;
    }

    /** Another app views the file: the system starts the activity that declares it handles the type. */
    private ExcelListActivity view(Uri uri, String type) {
        // The read-permission flag lets the receiving activity open a content URI such as the
        // FileProvider one.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ResolveInfo handler = user.app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("no activity for " + type, handler);
        assertEquals(ExcelListActivity.class.getName(), handler.activityInfo.name);
        // The resolved activity is made explicit so that open starts exactly the class that was
        // checked.
        intent.setClassName(user.app, handler.activityInfo.name);
        return user.open(ExcelListActivity.class, intent);
    }

    private static List<String> names(RecyclerView rv) {
        // Pumps first so that the adapter's data and the row views are in place;
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        pump(500);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_filename)).getText().toString());
        }
        return out;
    }

    /** The shown view with this id (each element's panel has its own). */
    private static View shown(View v, int id) {
        // isShown is true only if this view and all its ancestors are visible, so hidden copies in
        // other panels are skipped; the search is depth-first and returns the first match in child
        // order.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View t = shown(((ViewGroup) v).getChildAt(i), id);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static View row(RecyclerView rv, String name) {
        // findText locates the TextView with the file name, and findContainingItemView climbs from
        // it to the whole row, where the delete button and the row's click handler live.
        View t = findText(rv, name);
        assertNotNull("no row " + name, t);
        return rv.findContainingItemView(t);
    }

    private DragTextView addText(MainActivity main, String content) {
        RecyclerView functions = main.findViewById(R.id.rv_function);
        waitUntil("functions", () -> functions.getChildCount() > 0);
        // The first entry in the function list adds a text element.
        functions.getChildAt(0).performClick(); // text
        pump(100);
        ((EditText) main.findViewById(R.id.et_text_input)).setText(content);
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(200);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        // The new text is the last child of the canvas.
        DragTextView text = (DragTextView) efl.getChildAt(efl.getChildCount() - 1);
        // Tapping selects the text, so the main screen shows that element's panel.
        tap(text);
        return text;
    }

    private PrintHistoryActivity openHistory(MainActivity main) {
        PrintHistoryActivity history = user.openSetting(main, 1, PrintHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.rv_history);
        // The adapter is set only once the history has been loaded, so waiting for it avoids
        // counting an empty list.
        waitUntil("history listed", () -> list.getAdapter() != null);
        return history;
    }

    /** The entries shown (the list ends with a footer). */
    private static int entries(PrintHistoryActivity history) {
        RecyclerView rv = history.findViewById(R.id.rv_history);
        pump(100);
        int n = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Counts only laid-out children, which covers every entry as long as the list fits on
            // screen.
            n += rv.getChildAt(i).findViewById(R.id.tv_data) != null ? 1 : 0;
        }
        return n;
    }

    private static View item(PrintHistoryActivity history, int position) {
        pump(100);
        // position is a child index on screen, which matches the entry's place in the list while
        // the list is not scrolled.
        return ((RecyclerView) history.findViewById(R.id.rv_history)).getChildAt(position);
    }

    private static View toolbar(Activity a, int text) {
        pump(100);
        // The label is looked up as displayed text anywhere in the window, in the current locale's
        // strings.
        TextView t = findText(a.getWindow().getDecorView(), a.getString(text));
        assertNotNull("no " + a.getString(text) + " in the toolbar", t);
        return t;
    }

    /** Drags the wheel down by {@code items} rows, slowly (no fling): it settles {@code items} earlier. */
    private static void turn(LoopView wheel, int items) {
        // One row is taken as a seventh of the wheel's height, so dy moves the wheel by the given
        // number of rows.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, dy = items * wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Spreading the events a second apart keeps the drag velocity low, so the wheel settles on
        // the dragged row instead of flinging.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y + dy, 0));
        pump(50);
    }

    private List<TempletDo> history() {
        // Tag 3 matches the savePaper(3) calls, so only print-history entries are returned.
        return onIo(() -> AppDatabase.getInstance(user.app).templetDao().getTempletsByTag(3));
    }

    private static <T> T onIo(Callable<T> query) {
        try {
            // Each call runs on a new single-thread executor and blocks until the query finishes,
            // keeping database work off the test thread.
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            // Any failure, including one thrown by the query itself, fails the test with the cause
            // attached.
            throw new AssertionError(e);
        }
    }
}
