/*
 * Robolectric tests, with native graphics, driving the toolbar, the runtime permission flow, the
 * date-format wheel and the printer list's signal bars. Storage is denied before every test, so
 * each flow has to request it. grant and answer take the last request the activity recorded and
 * feed a result back through onRequestPermissionsResult. bars reads the signal indicator by
 * drawing it into a bitmap and counting accent-coloured runs. EmptyGallery is registered as the
 * media provider, so the image selector queries a gallery with no rows.
 */
package com.project.aimotech.basicres;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.aimotech.basicres.dialog.FormatPickerDialog;
import com.project.aimotech.editor.dragview.DragTimeView;
import com.project.aimotech.m110.AppUser;
import com.project.aimotech.m110.PrinterHost;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.image.ImageSelectorActivity;
import com.project.aimotech.m110.setting.SettingActivity;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;
import com.project.aimotech.m110.setting.printer.PrinterListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static com.project.aimotech.m110.AppUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs that rest on basicres: toolbar, permission flow, picker dialogs, signal bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicresJobsTest {

    @Rule
    public final AppUser user = new AppUser();

    /** The app's first run: the user has granted nothing yet. */
    @Before
    public void grantNothing() {
        // Only the two storage permissions are denied; everything else keeps Robolectric's
        // default.
        shadowOf(user.app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void toolbarShowsTitleAndIcons() {
        MainActivity main = user.start();
        ViewGroup right = main.findViewById(R.id.ll_right);
        // Child 1 of this group opens settings.
        assertEquals(2, right.getChildCount());
        right.getChildAt(1).performClick();
        SettingActivity settings = user.follow(main, SettingActivity.class);
        // Settings row 1 opens the print history.
        clickItem(settings.findViewById(R.id.rv_setting), 1);
        PrintHistoryActivity history = user.follow(settings, PrintHistoryActivity.class);

        TextView title = history.findViewById(R.id.tv_toolbar_title);
        assertEquals(history.getString(R.string.title_activity_print_history), title.getText().toString());
        ViewGroup views = history.findViewById(R.id.ll_right);
        // The history toolbar's third right-hand child is a text item, the select label.
        assertEquals(history.getString(R.string.select), ((TextView) views.getChildAt(2)).getText().toString());
        history.findViewById(R.id.iv_left).performClick();
        // The left toolbar icon finishes the activity.
        assertTrue(history.isFinishing());
    }

    /** The editor's image function asks for storage (BaseActivity's flow), the picker's camera for the camera (@AfterPermissionGranted). */
    @Test
    public void grantedPermissionRunsTheWaitingAction() throws Exception {
        // Registered under the media authority, so the selector's gallery query reaches
        // EmptyGallery.
        Robolectric.setupContentProvider(EmptyGallery.class, "media");
        // External storage is reported as mounted for the selector.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = user.start();
        // Function 5 is the image function, which asks for storage first.
        clickFunction(main, 5);
        // Granting storage lets the waiting action start the image selector.
        ImageSelectorActivity selector = user.follow(grant(main), ImageSelectorActivity.class);

        RecyclerView images = selector.findViewById(R.id.rv_image);
        // The adapter is set only after the gallery load finishes, so the test polls for it.
        for (int i = 0; i < 100 && images.getAdapter() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        idle();
        // With an empty gallery, position 0 is the item whose click asks for the camera.
        images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_img).performClick();
        idle();
        // Granting the camera request must start the capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextStarted(grant(selector)).getAction());
    }

    @Test
    public void permanentlyDeniedPermissionOffersTheAppSettings() {
        MainActivity main = user.start();
        clickFunction(main, 5);
        // A denial here brings up the dialog that offers the app's settings page.
        answer(main, PackageManager.PERMISSION_DENIED);
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started = nextStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The settings button starts exactly one activity.
        assertNull(nextStarted(main));
    }

    @Test
    public void formatPickerReturnsTheChosenFormat() {
        MainActivity main = user.start();
        // Function 8 adds a time element and shows its panel with the date-format row.
        clickFunction(main, 8);
        main.findViewById(R.id.cl_format_date).performClick();
        idle();
        FormatPickerDialog picker = (FormatPickerDialog) ShadowDialog.getLatestDialog();
        View wheel = picker.findViewById(R.id.loopview_format);
        // Drags up by two sevenths of the wheel's height, and the expected index is 2, so the test
        // takes one entry to span a seventh of the wheel.
        drag(picker, wheel, -2 * wheel.getHeight() / 7f);
        picker.findViewById(R.id.btn_positive).performClick();
        idle();

        String chosen = main.getResources().getStringArray(R.array.format_date)[2];
        assertEquals(chosen, ((TextView) main.findViewById(R.id.tv_format_date)).getText().toString());
        // Checks both the panel's label and the element on the canvas.
        assertEquals(chosen, ((DragTimeView) MainActivity.mEflContainer.getView()).getDateFormat());
    }

    @Test
    public void printerListShowsSignalBars() throws Exception {
        // The returned host's rssi field is changed later in the test to weaken the signal.
        PrinterHost host = user.printerNearby();
        MainActivity main = user.start();
        ((ViewGroup) main.findViewById(R.id.ll_right)).getChildAt(1).performClick();
        SettingActivity settings = user.follow(main, SettingActivity.class);
        clickItem(settings.findViewById(R.id.rv_setting), 0);
        // Opening the printer list from settings row 0 requests a permission first; granting it
        // lets the list open.
        PrinterListActivity list = user.follow(grant(settings), PrinterListActivity.class);

        RecyclerView printers = list.findViewById(R.id.rv_printer);
        // Scan results arrive asynchronously, so the test polls the row count.
        for (int i = 0; i < 100 && printers.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(1, printers.getAdapter().getItemCount());
        // One more idle so row 0 is bound and laid out before it is drawn.
        idle();
        // RSSI -52 earns all four bars
        assertEquals(4, bars(printers));

        // back on the screen, the next scan finds it weaker: one bar
        host.rssi = -85;
        // Resuming the list must rescan and pick up the new RSSI.
        user.comeBack(list);
        waitUntil("one bar", () -> bars(printers) == 1);
        // The printer's row is updated in place rather than added a second time.
        assertEquals(1, printers.getAdapter().getItemCount());
        assertEquals(1, bars(printers));
    }

    /** The first row's signal bars: runs of the accent colour along the indicator's bottom row. */
    private static int bars(RecyclerView printers) {
        // The indicator is drawn off-screen to read its pixels.
        View signal = printers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.csi_rssi);
        Bitmap bars = draw(signal);
        int accent = ContextCompat.getColor(printers.getContext(), R.color.theme_accent);
        int runs = 0;
        boolean in = false;
        for (int x = 0; x < bars.getWidth(); x++) {
            // Only the bottom pixel row is read; a run starts wherever an accent pixel follows a
            // non-accent one, so four separate bars count as 4.
            boolean on = bars.getPixel(x, bars.getHeight() - 1) == accent;
            runs += on && !in ? 1 : 0;
            in = on;
        }
        return runs;
    }

    /** The host's gallery: the media provider, holding no images. */
    public static class EmptyGallery extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets a cursor with _id and _data columns and no rows.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[]{"_id", "_data"}); }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Grants what the activity asked for last, and hands the result back as the framework does. */
    private static Activity grant(Activity activity) {
        // Granting in the application's shadow first means later permission checks also see the
        // permission as granted.
        shadowOf(activity.getApplication()).grantPermissions(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        return answer(activity, PackageManager.PERMISSION_GRANTED);
    }

    private static Activity answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        // The result goes straight to the activity's callback; the idle after it lets posted work,
        // such as starting an activity, run before the caller inspects.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
        return activity;
    }

    /** A slow drag (no fling), then the frames of the wheel's snap. */
    private static void drag(Dialog dialog, View view, float dy) {
        // Ten moves 100 ms apart cover dy, then a last move repeats the end point 200 ms later, so
        // the velocity at release is about zero and the wheel does not fling.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Advances the main looper 20 ms at a time, 600 ms in all, drawing the dialog after each
        // step.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            draw(dialog.getWindow().getDecorView());
        }
    }
}
