/*
 * Builds one label element of each kind in the editor's container, applies settings through
 * EditFrameLayout as the attribute panels do, and checks that the element comes back with the same
 * settings after a real save and reopen. Each test reads MainActivity.mEflContainer again after
 * saveAndReopen, because that helper leaves the current MainActivity and opens a new one on the
 * saved template. Where the stored value is derived from the argument (vertical extra, dash width,
 * table line width, the date array), the test captures it from the view before saving and compares
 * that captured value. setUp puts a font file under FONT_ID before the activity starts, so the
 * tests can set that font id on elements.
 */
package com.project.aimotech.m110.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.TextView;

import com.project.aimotech.basiclib.excel.ExcelParser;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragBarcodeView;
import com.project.aimotech.editor.dragview.DragFigureView;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLineView;
import com.project.aimotech.editor.dragview.DragQrcodeView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTimeView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.editor.widget.table.TableView2;
import com.project.aimotech.m110.AppUser;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.scaner.util.CodeEncodeUtil;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import java.util.concurrent.Executors;

import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each element type is set up through the editor as the attribute panels do, saved with the app's own save
 * (MainBizImp.savePaper) and reopened in a new MainActivity the way TemplateActivity opens a saved template; every
 * setting must come back as it was.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LabelRoundTripTest {

    /**
     * Id under which setUp stores the font file; tests set it on elements and expect getTypefaceId
     * to return it after reopening.
     */
    private static final long FONT_ID = 7;

    @Rule
    public final AppUser user = new AppUser();
    /**
     * The activity under test; saveAndReopen replaces it, so after a reopen it refers to the new
     * activity.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A downloaded font, as FontManageActivity leaves it.
        try (InputStream in = user.app.getAssets().open("fonts/syht.otf")) {
            // REPLACE_EXISTING keeps the copy from failing with FileAlreadyExistsException when a
            // file is already present for this id.
            Files.copy(in, FileManager.getTypefaceFile(FONT_ID).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        main = user.start();
    }

    @Test
    public void text() throws Exception {
        EditFrameLayout efl = MainActivity.mEflContainer;
        // The setters that follow act on the element just added, which efl.getView() returns (as
        // the cast below shows).
        efl.addText();
        efl.setContent("A001");
        efl.setAutoLinefeed(false); // one line, scaled to the frame's width
        efl.setTypefaceById(FONT_ID);
        efl.setTextSize(20);
        efl.setHorizontalSpacing(10);
        efl.setVerticalSpacing(1.0f, 6f);
        // One rotate() gives the 90 degrees asserted after reopening.
        efl.rotate();
        assertTrue(efl.setProgressMode());
        // Progress step 3: content "A001" becomes "A004" on the next() below, keeping the zero
        // padding.
        efl.setProgress(3);
        // Read before saving because it is derived from the spacing arguments; the reopened view
        // must hold the same derived value.
        float extra = ((DragTextView) efl.getView()).getVerticalExtra();

        DragTextView t = (DragTextView) saveAndReopen(0);
        assertEquals(FONT_ID, t.getTypefaceId());
        assertEquals(20, t.getTextSize(), 0.01);
        // The horizontal spacing is held as one fifth of the value set: 10 is read back as 2, and
        // 2 * 5 = 10.
        assertEquals(10, t.getHorizontalSpacing() * 5, 0.01);
        assertEquals(extra, t.getVerticalExtra(), 0.001);
        assertEquals(90, t.getRotation(), 0);
        assertFalse(t.isAutoLineFeed());
        AppUser.pump(100); // the line is scaled once laid out
        // The inner TextView is found inside the element; a positive scale X shows the single-line
        // scaling ran on the reopened text.
        assertTrue(AppUser.find(t, TextView.class).getTextScaleX() > 0);
        assertEquals(DragView.DATA_TYPE_PROGRESS, t.getDataType());
        // Progress mode must also come back at the container level, not only on the element.
        assertTrue(MainActivity.mEflContainer.hasProcess());
        t.next();
        assertEquals("A004", t.getContent());
    }

    @Test
    public void barcode() throws Exception {
        File sheet = FileManager.getExcelFile("codes.xls");
        try (HSSFWorkbook wb = new HSSFWorkbook(); OutputStream os = new FileOutputStream(sheet)) {
            Sheet s = wb.createSheet();
            // The first row is the header, so column 1 is named "code" and holds "111" and "222".
            String[][] rows = {{"name", "code"}, {"a", "111"}, {"b", "222"}};
            for (int i = 0; i < rows.length; i++) {
                Row row = s.createRow(i);
                row.createCell(0).setCellValue(rows[i][0]);
                row.createCell(1).setCellValue(rows[i][1]);
            }
            wb.write(os);
        }
        EditFrameLayout efl = MainActivity.mEflContainer;
        efl.addBarcode();
        // What MainActivity does with the Excel list's answer, then the data source panel's Excel choice.
        efl.setExcel("codes.xls", ExcelParser.readExcel(sheet.getPath()));
        efl.setExcelMode();
        // Column 1 picks the "code" column, so the barcode's first content is "111".
        efl.setExcelCol(1);
        efl.setBarType(1);
        efl.setTextSize(12);
        efl.setTypefaceById(FONT_ID);
        efl.rotate();

        DragBarcodeView b = (DragBarcodeView) saveAndReopen(0);
        assertEquals(1, b.getBarType());
        assertEquals(12, b.getTextSize(), 0.01);
        assertEquals(FONT_ID, b.getTypefaceId());
        assertEquals(90, b.getRotation(), 0);
        assertEquals(DragView.DATA_TYPE_EXCEL, b.getDataType());
        assertEquals("codes.xls", MainActivity.mEflContainer.getExcel());
        // The saved column index, looked up in the reopened container's header list, must still
        // name "code".
        assertEquals("code", MainActivity.mEflContainer.getColNameList().get(b.getExcelColIndex()));
        // next() on the container moves every Excel-bound element to the next data row, from "111"
        // to "222".
        MainActivity.mEflContainer.next();
        assertEquals("222", b.getContent());
    }

    @Test
    public void qrcode() throws Exception {
        EditFrameLayout efl = MainActivity.mEflContainer;
        efl.addQrcode();
        efl.setContent("Q10");
        efl.setErrCorLevel(CodeEncodeUtil.ERROR_CORRECTION_LEVEL_H);
        efl.rotate();
        assertTrue(efl.setProgressMode());
        efl.setProgress(5);

        DragQrcodeView q = (DragQrcodeView) saveAndReopen(0);
        assertEquals(CodeEncodeUtil.ERROR_CORRECTION_LEVEL_H, q.getErrCorLevel());
        // Compares the drawn image, not only the stored level: the reopened view must have
        // rendered "Q10" at level H.
        Bitmap shown = ((BitmapDrawable) q.getImageView().getDrawable()).getBitmap();
        assertTrue(shown.sameAs(CodeEncodeUtil.createQRCode("Q10", CodeEncodeUtil.ERROR_CORRECTION_LEVEL_H)));
        assertEquals(90, q.getRotation(), 0);
        assertEquals(DragView.DATA_TYPE_PROGRESS, q.getDataType());
        assertTrue(MainActivity.mEflContainer.hasProcess());
        // Step 5 turns "Q10" into "Q15".
        q.next();
        assertEquals("Q15", q.getContent());
    }

    @Test
    public void image() throws Exception {
        File png = new File(user.app.getCacheDir(), "photo.png");
        // A 40x20 image of one colour, written as PNG so addImage can load it from a path.
        Bitmap bmp = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(200, 120, 40));
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        EditFrameLayout efl = MainActivity.mEflContainer;
        efl.addImage(png.getPath());
        // Rotates only the first image; the second is added after the rotate.
        efl.rotate();
        efl.addImage(png.getPath());
        // Applies to the second image, the one just added.
        efl.setColorMode(DragImageView.COLOR_MODE_BLACK);

        saveAndReopen(0);
        // Children keep the order in which they were added: index 0 is the rotated image, index 1
        // the black one.
        DragImageView original = (DragImageView) MainActivity.mEflContainer.getChildAt(0);
        DragImageView black = (DragImageView) MainActivity.mEflContainer.getChildAt(1);
        assertEquals(DragImageView.COLOR_MODE_ORIGINAL, original.getColorMode());
        assertEquals(90, original.getRotation(), 0);
        assertEquals(DragImageView.COLOR_MODE_BLACK, black.getColorMode());
    }

    @Test
    public void line() throws Exception {
        EditFrameLayout efl = MainActivity.mEflContainer;
        efl.addLine();
        efl.setLineStyle(1);
        efl.setDashWidth(2f);
        efl.rotate();
        // Captured from the view after setDashWidth(2f), so the check compares what the view holds
        // rather than the argument.
        float dash = ((DragLineView) efl.getView()).getDashWidth();

        DragLineView l = (DragLineView) saveAndReopen(0);
        assertEquals(1, l.getLineStyle());
        assertEquals(dash, l.getDashWidth(), 0.001);
        assertEquals(90, l.getRotation(), 0);
    }

    @Test
    public void shape() throws Exception {
        EditFrameLayout efl = MainActivity.mEflContainer;
        efl.addFigure();
        efl.setFigure(1);
        efl.setInfill(true);
        efl.setLineWidth(0.8f);
        efl.rotate();

        DragFigureView f = (DragFigureView) saveAndReopen(0);
        assertEquals(1, f.getFigure());
        assertTrue(f.isInfill());
        assertEquals(0.8f, f.getLineWidth(), 0.001);
        assertEquals(90, f.getRotation(), 0);
    }

    @Test
    public void table() throws Exception {
        EditFrameLayout efl = MainActivity.mEflContainer;
        efl.addTable();
        DragFormView form = (DragFormView) efl.getView();
        // A tap on the first cell makes it the one the text panel edits.
        TableView2 grid = null;
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof TableView2) grid = (TableView2) form.getChildAt(i);
        }
        // A down event at line width + 2 in both x and y lands just inside the first cell, past
        // its border line.
        grid.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, grid.getLineWidth() + 2, grid.getLineWidth() + 2, 0));
        efl.setContent("C1");
        efl.setTextSize(16);
        // Per-cell setters take the cell index first; index 0 is the cell chosen by the tap.
        form.setHorizontalSpacing(0, 10);
        form.setVerticalSpacing(0, 1.0f, 5f);
        // TableAttr hands the width over in pixels.
        efl.setLineWidth(ScreenUtil.mm2px(0.6f));
        efl.rotate();
        float extra = form.getVerticalExtra(0);
        // Read in millimetres, the unit the reopened form is compared in, after the pixel value
        // passed above has been converted.
        float lineWidth = form.getLineWidtMM();

        DragFormView t = (DragFormView) saveAndReopen(0);
        assertEquals("C1", t.getContent(0));
        assertEquals(16, t.getTextSize(0), 0.01);
        // Cell spacing follows the same fifth rule as text: 10 is read back as 2.
        assertEquals(10, t.getHorizontalSpacing(0) * 5, 0.01);
        assertEquals(extra, t.getVerticalExtra(0), 0.001);
        assertEquals(lineWidth, t.getLineWidtMM(), 0.001);
        assertEquals(90, t.getRotation(), 0);
    }

    @Test
    public void time() throws Exception {
        EditFrameLayout efl = MainActivity.mEflContainer;
        efl.addTime();
        efl.setDateFormat(2);
        efl.setTimeFormat(1);
        efl.setTextSize(16);
        efl.setBold(true);
        efl.setTypefaceById(FONT_ID);
        efl.rotate();
        // Cloned so the expected array is a copy that the view cannot change after this point.
        int[] date = ((DragTimeView) efl.getView()).getDate().clone();

        DragTimeView t = (DragTimeView) saveAndReopen(0);
        assertEquals(2, t.getDateIndex());
        assertEquals(1, t.getTimeIndex());
        assertArrayEquals(date, t.getDate());
        assertEquals(16, t.getTextSize(), 0.01);
        assertTrue(t.isBold());
        assertEquals(FONT_ID, t.getTypefaceId());
        assertEquals(90, t.getRotation(), 0);
    }

    /**
     * Saves the label as the toolbar's save does, closes the editor, opens the newest saved label in a new one as
     * TemplateActivity.returnData does, and returns its element at the given index.
     */
    private DragView saveAndReopen(int index) throws Exception {
        MainActivity.mEflContainer.clearSelected();
        // The label's name comes from the database; the save needs it in the title.
        waitUntil("label named", () -> main.getTvTitle().contains(")"));
        // Counted before the save so the wait below can detect the new row; the save completes
        // asynchronously.
        int before = savedLabels();
        main.getMainBiz().savePaper(0);
        waitUntil("label saved", () -> savedLabels() > before);
        // Room refuses the main thread, as in the app.
        long id = Executors.newSingleThreadExecutor()
                .submit(() -> AppDatabase.getInstance(user.app).templetDao().getLocalTemplets().get(0).id).get();
        // The old activity is left before the new one is opened on the saved template.
        user.leave(main);

        // These two extras make MainActivity load the template with the given id, as
        // TemplateActivity passes them.
        main = user.open(MainActivity.class, new Intent(user.app, MainActivity.class)
                .putExtra("KEY_TEMPLATE_TO_MAIN", true)
                .putExtra("Template_ID", id));
        // Waits until a child exists at index, so getChildAt(index) does not return null; for
        // index 0, at least one child.
        waitUntil("label reopened", () -> MainActivity.mEflContainer.getChildCount() > index);
        return (DragView) MainActivity.mEflContainer.getChildAt(index);
    }

    /**
     * Queries Room on a new single-thread executor and blocks on get(), since the query cannot run
     * on the main thread.
     */
    private int savedLabels() {
        try {
            return Executors.newSingleThreadExecutor()
                    .submit(() -> AppDatabase.getInstance(user.app).templetDao().getLocalTemplets().size()).get();
        } catch (Exception e) {
            // Wraps the checked failures of get() in an unchecked exception, so callers such as
            // the waitUntil condition need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
