/*
 * Launches MainActivity from the launcher intent before each test, with storage granted, the local
 * server running and the database forgotten. Each test then drives the label editor through
 * clicks, synthetic touch sequences, radio checks and adjuster taps, and asserts on the drag views
 * that EditFrameLayout holds. The helpers at the bottom wrap each user step with a pump of the
 * main looper, so posted work settles before the next assertion. last relies on each new element
 * being appended as the container's last child. After each test the controller takes the activity
 * through pause, stop and destroy.
 */
package com.project.aimotech.editor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.aimotech.basicres.dialog.FormatPickerDialog;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.widget.AttributeViewItem;
import com.project.aimotech.editor.dragview.DragBarcodeView;
import com.project.aimotech.editor.dragview.DragFigureView;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.editor.dragview.DragLineView;
import com.project.aimotech.editor.dragview.DragQrcodeView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.dragview.DragTimeView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.AppUser;
import com.project.aimotech.m110.LocalServer;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.image.ImageSelectorActivity;
import com.project.aimotech.m110.main.widget.NewLabelAttributeView;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;

import static com.project.aimotech.m110.AppUser.confirmInput;
import static com.project.aimotech.m110.AppUser.find;
import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.function;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.tap;
import static com.project.aimotech.m110.AppUser.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The label editor's jobs, from the app's start, through MainActivity and EditFrameLayout as the user drives them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class EditorJobsTest {

    private Application app;
    /**
     * Kept so tearDown can take the activity through the rest of its lifecycle.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The container every element is added to; last, visible-child counts and multi-select mode
     * are read from it.
     */
    private EditFrameLayout efl;

    @Before
    public void setUp() throws Exception {
        LocalServer.ensureStarted();
        AppUser.forgetDatabase(); // a fresh install: no label another test saved
        app = RuntimeEnvironment.getApplication();
        // Granted before launch, so the image function starts the picker directly, which
        // addsEachElementType relies on.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup takes the activity through create, start, resume and visible, as a real launch
        // would.
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = controller.get();
        efl = main.findViewById(R.id.efl_container);
        // Lets startup work run so the dialogs it shows exist before they are dismissed.
        pump(200);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss(); // Bluetooth is off on this host: the enable prompt
        }
    }

    @After
    public void tearDown() {
        // Releases the activity so the next test's launch starts from a fresh lifecycle.
        controller.pause().stop().destroy();
    }

    @Test
    public void addsEachElementType() throws Exception {
        DragTextView text = addText("Hello");
        assertEquals("Hello", text.getContent());

        function(main, R.string.main_function_barcode).performClick();
        main.findViewById(R.id.ll_barcode).performClick();
        confirmInput(main, "6901234567892");
        DragBarcodeView barcode = last(DragBarcodeView.class);
        assertEquals("6901234567892", barcode.getContent());
        // content Code 128 cannot hold is refused and the input stays open
        function(main, R.string.main_function_barcode).performClick();
        main.findViewById(R.id.ll_barcode).performClick();
        // The element is already in the container before its input is confirmed, so last returns
        // it here.
        DragBarcodeView second = last(DragBarcodeView.class);
        confirmInput(main, "条码");
        // The input panel stays shown after rejected content.
        assertTrue(main.findViewById(R.id.ll_text_input).isShown());
        assertNotEquals("条码", second.getContent());
        confirmInput(main, "1234");
        // EAN-8 pads to seven digits and adds their check digit
        tap(second);
        click(R.id.rb_ean_8);
        // Padded to 1234000; 1·3 + 2 + 3·3 + 4 = 18, and 10 − 8 gives the check digit 2.
        assertEquals("12340002", second.getContent());

        function(main, R.string.main_function_barcode).performClick();
        main.findViewById(R.id.ll_qrcode).performClick();
        confirmInput(main, "https://example.com");
        assertEquals("https://example.com", last(DragQrcodeView.class).getContent());
        assertShown(R.id.rg_errcor_level); // the QR panel follows its input

        function(main, R.string.main_function_border).performClick();
        main.findViewById(R.id.ll_line).performClick();
        last(DragLineView.class);
        assertShown(R.id.rg_line_style);
        function(main, R.string.main_function_border).performClick();
        main.findViewById(R.id.ll_shape).performClick();
        last(DragFigureView.class);
        assertShown(R.id.rg_figure);

        function(main, R.string.main_function_table).performClick();
        // A new table starts with two rows; eachAttributePanelChangesItsElement raises this to 3.
        assertEquals(2, last(DragFormView.class).getRowNum());
        assertShown(R.id.na_row, R.id.na_col);

        function(main, R.string.main_function_time).performClick();
        last(DragTimeView.class);
        assertShown(R.id.cl_format_date, R.id.na_offset);

        // the picker hands back a picture's path
        function(main, R.string.main_function_img).performClick();
        // Storage was granted in setUp, so the selector is the next activity started.
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        String path = picture();
        // Delivers the picker's result to the activity with the picture's path in the path extra.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("path", path));
        pump(200);
        assertEquals(path, last(DragImageView.class).getImagePath());
        assertShown(R.id.rb_gray, R.id.switch_scaled);

        // copy: the selected element gets a shifted twin
        int before = efl.getVisibleChildCount();
        tap(text);
        function(main, R.string.main_function_copy).performClick();
        pump(200);
        assertEquals(before + 1, efl.getVisibleChildCount());
        DragTextView copy = last(DragTextView.class);
        assertEquals("Hello", copy.getContent());
        // The copy is placed to the right of the original.
        assertTrue(copy.getLeft() > text.getLeft());
    }

    @Test
    public void movesResizesRotatesZoomsDeletesWithUndoRedo() throws Exception {
        DragTextView text = addText("Hello");
        tap(text);
        int left = text.getLeft(), top = text.getTop();

        // Presses at the box's centre and drags 60 px right and 40 px down.
        drag(text, text.getWidth() / 2f, text.getHeight() / 2f, 60, 40);
        assertEquals(left + 60, text.getLeft());
        assertEquals(top + 40, text.getTop());
        click(R.id.iv_undo);
        assertEquals(left, text.getLeft());
        // Redo reapplies the move that undo reverted.
        click(R.id.iv_redo);
        assertEquals(left + 60, text.getLeft());

        // the right handle widens the box
        int width = text.getWidth();
        // Reads the right zoom handle's private rectangle from DragView by reflection to find
        // where to press.
        Rect handle = field(text, DragView.class, "mRectZoomIconRight");
        drag(text, handle.centerX(), handle.centerY(), 90, 0);
        // Accepts any widening beyond half the 90 px drag.
        assertTrue(text.getWidth() > width + 45);
        click(R.id.iv_undo);
        assertEquals(width, text.getWidth());

        tap(text); // undo drops the selection
        click(R.id.iv_rotate);
        // One press turns the element 90°.
        assertEquals(90f, text.getRotation(), 0f);
        click(R.id.iv_undo);
        assertEquals(0f, text.getRotation(), 0f);

        float size = text.getTextSize();
        click(R.id.iv_zoomin);
        assertTrue(text.getTextSize() > size);
        click(R.id.iv_zoomout);
        // Zooming in and out once returns to the same size within 0.01.
        assertEquals(size, text.getTextSize(), 0.01f);

        click(R.id.iv_remove);
        assertEquals(View.GONE, text.getVisibility());
        // With nothing selected after removal, the remove button is disabled.
        assertFalse(main.findViewById(R.id.iv_remove).isEnabled());
        click(R.id.iv_undo);
        assertEquals(View.VISIBLE, text.getVisibility());
    }

    @Test
    public void multiSelectionMovesAndDeletesTogether() throws Exception {
        DragTextView a = addText("A");
        DragTextView b = addText("B");
        tap(a);
        drag(a, a.getWidth() / 2f, a.getHeight() / 2f, 0, 120); // apart
        click(R.id.iv_select_mode);
        assertTrue(efl.isMultiMode());
        tap(a);
        tap(b);
        assertTrue(a.isSelected() && b.isSelected());
        int aLeft = a.getLeft(), bLeft = b.getLeft();
        // Dragging one selected element moves every selected element by the same 50 px.
        drag(b, b.getWidth() / 2f, b.getHeight() / 2f, 50, 0);
        assertEquals(aLeft + 50, a.getLeft());
        assertEquals(bLeft + 50, b.getLeft());
        click(R.id.iv_remove);
        assertEquals(View.GONE, a.getVisibility());
        assertEquals(View.GONE, b.getVisibility());
        click(R.id.iv_undo);
        assertEquals(View.VISIBLE, a.getVisibility());
        assertEquals(View.VISIBLE, b.getVisibility());
    }

    @Test
    public void eachAttributePanelChangesItsElement() throws Exception {
        DragTextView text = addText("Hello");
        tap(text);
        click(R.id.rb_bold);
        assertTrue(text.isBold());
        check(R.id.rg_alignment, R.id.rb_alignment_left);
        assertEquals(DragView.TEXT_ALIGMENTC_LEFT, text.getTextAligmentC());
        adjust(R.id.na_text_size, true);
        assertTrue(text.getTextSize() > 12);

        function(main, R.string.main_function_barcode).performClick();
        main.findViewById(R.id.ll_barcode).performClick();
        confirmInput(main, "ABC-123");
        DragBarcodeView barcode = last(DragBarcodeView.class);
        tap(barcode);
        click(R.id.rb_code_39);
        // Choosing Code 39 sets bar type 1.
        assertEquals(1, barcode.getBarType());
        check(R.id.rg_text_position, R.id.rb_position_null);
        // The no-text position is 0.
        assertEquals(0, barcode.getTextPosition());
        // a bold caption in the default face stays bold in a copy
        click(R.id.rb_bold);
        function(main, R.string.main_function_copy).performClick();
        pump(200);
        // Reads the caption TextView inside the copied barcode.
        assertTrue(find(last(DragBarcodeView.class), TextView.class).getTypeface().isBold());

        function(main, R.string.main_function_barcode).performClick();
        main.findViewById(R.id.ll_qrcode).performClick();
        confirmInput(main, "QR");
        DragQrcodeView qr = last(DragQrcodeView.class);
        // No tap is needed: the new QR element's panel is already showing after its input.
        check(R.id.rg_errcor_level, R.id.rb_errcor_high);
        assertEquals(4, qr.getErrCorLevel());

        function(main, R.string.main_function_border).performClick();
        main.findViewById(R.id.ll_line).performClick();
        check(R.id.rg_line_style, R.id.rb_line_dotted);
        assertEquals(2, last(DragLineView.class).getLineStyle());

        function(main, R.string.main_function_border).performClick();
        main.findViewById(R.id.ll_shape).performClick();
        DragFigureView shape = last(DragFigureView.class);
        check(R.id.rg_figure, R.id.rb_oval);
        // The oval option sets figure 3.
        assertEquals(3, shape.getFigure());
        click(R.id.switch_infill);
        assertTrue(shape.isInfill());

        function(main, R.string.main_function_table).performClick();
        DragFormView table = last(DragFormView.class);
        adjust(R.id.na_row, true);
        assertEquals(3, table.getRowNum());

        function(main, R.string.main_function_time).performClick();
        DragTimeView time = last(DragTimeView.class);
        click(R.id.cl_format_date);
        FormatPickerDialog picker = (FormatPickerDialog) ShadowDialog.getLatestDialog();
        // Sets the wheel's index directly rather than dragging it.
        picker.setSelected(2);
        picker.findViewById(R.id.btn_positive).performClick();
        pump(100);
        assertEquals(2, time.getDateIndex());
        String format = app.getResources().getStringArray(R.array.format_date)[2];
        assertEquals(format, ((TextView) main.findViewById(R.id.tv_format_date)).getText().toString());

        function(main, R.string.main_function_img).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("path", picture()));
        pump(200);
        DragImageView image = last(DragImageView.class);
        click(R.id.rb_gray);
        // The grey option sets colour mode 2.
        assertEquals(2, image.getColorMode());
    }

    @Test
    public void newLabelTakesNameSizeDirectionAndGap() throws Exception {
        main.findViewById(R.id.ll_new).performClick();
        pump(200);
        NewLabelAttributeView sheet = main.findViewById(R.id.newlabel_attributeview);
        assertTrue(sheet.isShown());
        sheet.item2.findViewById(R.id.increase_btn).performClick(); // width 51
        sheet.item3.findViewById(R.id.decrease_btn).performClick(); // height 34
        radio(sheet.item4, 1); // 90°
        radio(sheet.item5, 0); // continuous paper
        sheet.item1.findViewById(R.id.tv_label_name).performClick();
        pump(200);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((IDialog) nameDialog).getEditText().setText(app.getString(R.string.new_label_) + " 2.5");
        click(nameDialog, R.string.dialog_confirm);
        sheet.okCancelBar.findViewById(R.id.okcancelbar_ok).performClick();
        pump(200);

        // The toolbar title is "(width X height)" followed by the label name.
        assertEquals("(51X34)" + app.getString(R.string.new_label_) + " 2.5", ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertEquals("51.0mm", ((TextView) main.findViewById(R.id.tv_indicator_width)).getText().toString());
        assertEquals("34.0mm", ((TextView) main.findViewById(R.id.tv_indicator_height)).getText().toString());
        PaperAttBO att = main.getPrintAtt();
        // Radio 1 of the direction row gives orientation 1; radio 0 of the gap row gives paper
        // type 0.
        assertEquals(1, att.getAttOrientation());
        assertEquals(0, att.getAttPaper());
        assertTrue(main.findViewById(R.id.rv_function).isShown());

        // saved under that name, which holds the new-label word but no number: the next label is numbered 1
        addText("Jar");
        save();
        main.findViewById(R.id.ll_new).performClick();
        pump(200);
        // getLabelName returns the default name the sheet fills in for the next label.
        assertEquals(app.getString(R.string.new_label_) + 1, sheet.item1.getLabelName());
    }

    @Test
    public void savesTheLabel() throws Exception {
        addText("Saved text");
        String title = ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString();
        save();
        assertEquals(app.getString(R.string.save_complete), toast());
        // Read on a worker thread and waited on with get(), so the query stays off the main
        // thread.
        List<TempletDo> saved = Executors.newSingleThreadExecutor()
                .submit(() -> AppDatabase.getInstance(app).templetDao().getLocalTemplets()).get();
        assertEquals(1, saved.size());
        // The stored name is the toolbar title without its "(WxH)" prefix.
        assertEquals(title.substring(title.indexOf(')') + 1), saved.get(0).name);
        assertFalse(efl.hasChange());

        // an edit after the save can be undone again
        assertFalse(main.findViewById(R.id.iv_undo).isEnabled());
        DragTextView text = last(DragTextView.class);
        tap(text);
        click(R.id.iv_rotate);
        assertTrue(main.findViewById(R.id.iv_undo).isEnabled());
        click(R.id.iv_undo);
        assertEquals(0f, text.getRotation(), 0f);
    }

    // ---- steps a user takes ----

    private DragTextView addText(String content) {
        function(main, R.string.main_function_text).performClick();
        confirmInput(main, content);
        // The text is added only after this second confirm, following the input panel's own.
        main.findViewById(R.id.tv_confirm).performClick();
        pump(100);
        return last(DragTextView.class);
    }

    /** The toolbar's save, then a wait for its "saved" toast. */
    private void save() throws InterruptedException {
        ((ViewGroup) main.findViewById(R.id.ll_right)).getChildAt(0).performClick();
        // Polls up to about 5 s, pumping the looper each time so the save can finish and post its
        // toast.
        for (int i = 0; i < 100 && !app.getString(R.string.save_complete).equals(toast()); i++) {
            Thread.sleep(50);
            pump(10);
        }
    }

    private void click(int id) {
        View v = main.findViewById(id);
        // A missing view fails with the resource's entry name.
        assertNotNull(main.getResources().getResourceEntryName(id), v);
        v.performClick();
        pump(100);
    }

    private void check(int groupId, int buttonId) {
        RadioGroup group = main.findViewById(groupId);
        // Checking the group fires its change listener, as a user's pick would.
        group.check(buttonId);
        pump(100);
    }

    /** A tap on the + (or -) end of a NumberAdjuster. */
    private void adjust(int id, boolean up) {
        pump(100);
        View v = main.findViewById(id);
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888))); // as on screen
        // Ten pixels in from the right or left edge lands on + or −.
        float x = up ? v.getWidth() - 10 : 10;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
        pump(100);
    }

    private static void radio(AttributeViewItem item, int index) {
        RadioGroup group = item.findViewById(R.id.radiogroup_interval);
        group.getChildAt(index).performClick();
        pump(50);
    }

    private static void click(Dialog dialog, int text) {
        String label = dialog.getContext().getString(text);
        View button = findText(dialog.getWindow().getDecorView(), label);
        assertNotNull("button " + label, button);
        button.performClick();
        pump(100);
    }

    private <T extends DragView> T last(Class<T> cls) {
        View v = efl.getChildAt(efl.getChildCount() - 1);
        // On failure, the message names both the expected type and the view actually found.
        assertTrue("last element is a " + cls.getSimpleName() + ": " + v, cls.isInstance(v));
        return cls.cast(v);
    }

    private void assertShown(int... ids) {
        for (int id : ids) {
            View v = main.findViewById(id);
            // The null check makes a missing id fail with its resource name instead of throwing.
            assertTrue(main.getResources().getResourceEntryName(id) + " shown", v != null && v.isShown());
        }
    }

    /** A picture on the device's storage, as the gallery would hand it over. */
    private String picture() throws Exception {
        // A 200×100 all-black PNG in the app's external files directory.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        File file = new File(app.getExternalFilesDir(null), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Presses at (x, y) in the view, drags by (dx, dy) in steps and lets go; the view is drawn first, as on screen. */
    private static void drag(View v, float x, float y, float dx, float dy) {
        // Sizes are raised to at least 1 because createBitmap rejects zero width or height.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)));
        pump(300); // not a double click
        // the view reads the press position in its own coordinates and the steps from the raw ones
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 20 ms apart, each a fifth of the distance: for dx = 60 they land at x+12,
            // x+24, … x+60.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
            pump(20);
        }
        pump(50); // the finger rests before it lifts
        // Lifts at the final position, so the element ends exactly dx, dy from where it was
        // pressed.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        pump(300);
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object o, Class<?> owner, String name) throws Exception {
        // Looked up on the given owner class because getDeclaredField does not search
        // superclasses, and the handle rectangles are declared on DragView.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
