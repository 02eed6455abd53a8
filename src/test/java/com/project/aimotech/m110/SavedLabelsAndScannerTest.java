package com.project.aimotech.m110;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragQrcodeView;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.scanner.ScannerActivity;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.m110.template.fragment.TemplateItemFragment;
import com.project.aimotech.printer.PrinterKit;
import com.project.aimotech.scaner.activity.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.function;
import static com.project.aimotech.m110.AppUser.pump;
import static com.project.aimotech.m110.AppUser.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: a saved label is listed in the saved templates, print history pages through its
 * entries, and the scanner hands the text of a QR code to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedLabelsAndScannerTest {

    @Rule
    public final AppUser user = new AppUser(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA).nearThePrinter();

    @Test
    public void savedLabelIsListedInTheSavedTemplates() {
        // a returning user: the industries were chosen on an earlier visit
        user.app.getSharedPreferences("FirstTemplate", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        MainActivity main = user.start();
        PrinterKit.connnect(PrinterHost.NAME, PrinterHost.MAC);
        waitUntil("connected", PrinterInfo::isConnect, 5000);
        String name = ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString().split("\\)")[1];

        function(main, R.string.main_function_text).performClick();
        pump(100);
        ((EditText) main.findViewById(R.id.et_text_input)).setText("Shelf A-12");
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(100);
        ((ViewGroup) main.findViewById(R.id.ll_right)).getChildAt(0).performClick(); // save
        waitUntil("saved", () -> onIo(() -> AppDatabase.getInstance(user.app).templetDao().getLocalTemplets())
                .stream().anyMatch(t -> name.equals(t.getName())), 5000);
        pump(100);

        main.findViewById(R.id.ll_templet).performClick();
        TemplateActivity templates = user.follow(main, TemplateActivity.class);
        RecyclerView saved = savedTab(templates).getView().findViewById(R.id.rv_templet);
        waitUntil("saved tab filled", () -> saved.getAdapter() != null && saved.getChildCount() > 0, 5000);
        // newest first
        assertEquals(name, ((TextView) saved.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void printHistoryLoadsTheNextPageAtTheEndOfTheList() {
        MainActivity main = user.start();
        // each finished print stores one history entry, as the print service does on completion
        for (int i = 0; i < 12; i++) {
            main.getMainBiz().savePaper(3);
            sleep(3); // entries are keyed by their time in ms
        }
        waitUntil("history stored", () -> history().size() >= 12, 5000);
        int total = history().size();

        PrintHistoryActivity historyScreen = user.openSetting(main, 1, PrintHistoryActivity.class);
        RecyclerView list = historyScreen.findViewById(R.id.rv_history);
        // first page of 10, and the footer
        waitUntil("first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11, 5000);

        int secondPage = Math.min(20, total);
        for (int i = 0; i < 5 && list.getAdapter().getItemCount() != secondPage + 1; i++) {
            list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
            pump(1000);
        }
        assertEquals(secondPage + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void scannedQrCodeIsOfferedToTheEditorAndAddedAsQrCode() throws Exception {
        String text = "LBL-2024-0007";
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        MainActivity main = user.start();

        function(main, R.string.main_function_scan).performClick();
        pump(100);
        ScannerActivity scanner = user.follow(main, ScannerActivity.class);
        SurfaceView preview = scanner.findViewById(R.id.capture_preview);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        Field field = CaptureActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        assertNotNull("camera opened", camera);

        shadowOf(camera).invokePreviewCallback(qrFrame(text, preview, scanner.findViewById(R.id.capture_crop_view)));
        waitUntil("scanner returns", scanner::isFinishing, 5000);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        Intent result = shadowOf(scanner).getResultIntent();
        assertEquals(text, result.getStringExtra(ScannerActivity.RESULT_DATA_SCANNER));

        user.returnTo(main, scanner);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        View root = chooser.getWindow().getDecorView();
        assertEquals(text, ((TextView) root.findViewById(R.id.tv_msg)).getText().toString());
        assertNotNull(findText(root, "Add as text"));
        assertNotNull(findText(root, "Add as barcode"));
        findText(root, "Add as QR code").performClick();
        pump(100);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        View added = efl.getChildAt(efl.getChildCount() - 1);
        assertTrue(added instanceof DragQrcodeView);
        assertEquals(text, ((DragQrcodeView) added).getContent());
        assertTrue(!chooser.isShowing());
    }

    // ---- steps ----

    /**
     * An NV21 frame of the camera's preview size (landscape, turned 90 degrees clockwise on the screen) that shows
     * the QR code of text inside the crop view, on white.
     */
    private static byte[] qrFrame(String text, SurfaceView preview, View crop) throws Exception {
        int width = 640, height = 480;
        // the frame as the screen shows it: height x width
        int sw = height, sh = width;
        int[] p = new int[2], q = new int[2];
        preview.getLocationInWindow(p);
        crop.getLocationInWindow(q);
        float sx = (float) sw / preview.getWidth(), sy = (float) sh / preview.getHeight();
        Rect r = new Rect((int) ((q[0] - p[0]) * sx), (int) ((q[1] - p[1]) * sy),
                (int) ((q[0] - p[0] + crop.getWidth()) * sx), (int) ((q[1] - p[1] + crop.getHeight()) * sy));
        assertTrue("crop view over the preview", r.intersect(0, 0, sw, sh));
        int size = Math.min(r.width(), r.height()) * 3 / 4;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int left = r.centerX() - m.getWidth() / 2, top = r.centerY() - m.getHeight() / 2;
        byte[] frame = new byte[width * height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        java.util.Arrays.fill(frame, width * height, frame.length, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // turned clockwise: frame (x, y) shows at screen column height - 1 - y, row x
                int col = height - 1 - y - left, row = x - top;
                if (col >= 0 && row >= 0 && col < m.getWidth() && row < m.getHeight() && m.get(col, row)) {
                    frame[y * width + x] = 0;
                }
            }
        }
        return frame;
    }

    private Fragment savedTab(TemplateActivity templates) {
        for (Fragment f : templates.getSupportFragmentManager().getFragments()) {
            if (f instanceof TemplateItemFragment
                    && ((TemplateItemFragment) f).getTemplateLocalType() == TemplateItemFragment.TemplateLocalType.SAVE) {
                return f;
            }
        }
        throw new AssertionError("no saved tab");
    }

    private List<?> history() {
        return onIo(() -> AppDatabase.getInstance(user.app).templetDao().getHistoryTempletDoByTime(0, Long.MAX_VALUE));
    }

    /** Room refuses the main thread: reads the database on a thread of its own. */
    private static <T> T onIo(java.util.concurrent.Callable<T> query) {
        try {
            return java.util.concurrent.Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
