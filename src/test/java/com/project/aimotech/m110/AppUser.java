package com.project.aimotech.m110;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.liulishuo.okdownload.OkDownloadProvider;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.device.M110Device;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.service.DownloadIntentService;
import com.project.aimotech.m110.setting.SettingActivity;
import com.project.aimotech.printer.PrinterKit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps a user takes through the app's screens, and the host's part around them (activities the app starts,
 * services, storage, the printer link). A test holds one as its rule ({@code @Rule public final AppUser user = new
 * AppUser();}): the host is set up before each test and every screen it opened is closed after it.
 */
public final class AppUser extends ExternalResource {

    public final Application app = RuntimeEnvironment.getApplication();
    private PrinterHost host;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();
    private final String[] granted;
    private boolean nearThePrinter;

    /** A user who has granted storage earlier, and the {@code granted} permissions besides. */
    public AppUser(String... granted) {
        this.granted = granted;
    }

    @Override
    protected void before() throws Exception {
        LocalServer.ensureStarted();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(granted);
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.project.aimotech.m110.com.liulishuo.okdownload");
        oneProcessStorage();
        if (nearThePrinter) {
            printerNearby();
        }
    }

    @Override
    protected void after() {
        close();
        forgetDatabase();
    }

    /**
     * In one process the app's external files dir never changes, so FileManager and FileProvider keep the first one
     * they see; Robolectric gives every test a new one. The host keeps FileManager's for this test.
     */
    private static void oneProcessStorage() throws Exception {
        Field root = FileManager.class.getDeclaredField("ROOT");
        root.setAccessible(true);
        String dir = (String) root.get(null);
        ShadowEnvironment.setExternalStoragePublicDirectory(Paths.get(dir.substring(0, dir.lastIndexOf("/Android/data/"))));
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The free space okdownload checks before it writes into {@code file}'s folder. */
    public static void freeSpaceFor(File file) {
        ShadowStatFs.registerStats(file.getParentFile(), 100_000, 50_000, 50_000);
    }

    /**
     * Ends a test (again, if it ended already): the printer disconnected, the screens it opened destroyed (last first),
     * the host's link closed.
     */
    public void close() {
        if (PrinterInfo.isConnect()) {
            PrinterKit.disconnect();
            waitUntil("disconnected", () -> !PrinterInfo.isConnect(), 5000);
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        controllers.clear();
        pump(100);
        if (host != null) {
            host.close();
            host = null;
        }
    }

    /** The app's start: the launcher's intent to the launcher activity. */
    public MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return open(MainActivity.class, launch);
    }

    /** Opens a screen with the intent the system hands it. */
    public <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        pump(200);
        return c.get();
    }

    /** The user switches to another app and back to {@code a}. */
    public void comeBack(Activity a) {
        controllerOf(a).pause().stop().restart().resume();
        pump(200);
    }

    /** {@code a} goes away (the user leaves it, the system destroys it). */
    public void leave(Activity a) {
        controllerOf(a).pause().stop().destroy();
    }

    /** The printer is near the phone from the test's start (see {@link #printerNearby()}). */
    public AppUser nearThePrinter() {
        nearThePrinter = true;
        return this;
    }

    /** The printer switched on near the phone: the M110 stand-in on the shadowed Bluetooth link, not connected. */
    public PrinterHost printerNearby() throws IOException {
        host = PrinterHost.install(app);
        return host;
    }

    /** The printer connected as the printer list connects it; the stand-in device, to ask what it received. */
    public M110Device connectPrinter() throws IOException {
        printerNearby();
        PrinterKit.connnect(PrinterHost.NAME, PrinterHost.MAC);
        waitUntil("printer connected", PrinterInfo::isConnect);
        return host.printer();
    }

    /** The started DownloadIntentService runs (the host starts the services the app asks for). */
    public void runDownloadService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("download service started", intent);
        assertEquals(DownloadIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DownloadIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Opens settings from the editor's toolbar. */
    public SettingActivity openSettings(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.ll_right)).getChildAt(1).performClick();
        return follow(main, SettingActivity.class);
    }

    /** Opens the settings list's entry at {@code item}, which starts a {@code cls}. */
    public <T extends Activity> T openSetting(MainActivity main, int item, Class<T> cls) {
        SettingActivity settings = openSettings(main);
        RecyclerView rv = settings.findViewById(R.id.rv_setting);
        waitUntil("settings list", () -> rv.getChildCount() > item);
        rv.getChildAt(item).performClick();
        return follow(settings, cls);
    }

    /** Opens the activity {@code from} has started; {@code from} goes to the background (or away, if finishing). */
    public <T extends Activity> T follow(Activity from, Class<T> cls) {
        pump(50);
        Intent next = nextStarted(from);
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        ActivityController<? extends Activity> prev = controllerOf(from);
        if (!from.isDestroyed()) {
            prev.pause().stop();
            if (from.isFinishing()) {
                prev.destroy();
            }
        }
        ActivityController<T> c = Robolectric.buildActivity(cls, next).create();
        controllers.add(c);
        // an activity that finishes in onCreate is not started, as on a device
        if (c.get().isFinishing()) {
            c.destroy();
        } else {
            c.start().postCreate(null).resume().visible();
        }
        pump(200);
        return c.get();
    }

    /** The next activity {@code from} started, past the system's permission prompts. */
    public static Intent nextStarted(Activity from) {
        Intent next;
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction()));
        return next;
    }

    /** {@code child} has finished: its result goes to {@code parent}, which comes back to the front. */
    public void returnTo(Activity parent, Activity child) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        if (!child.isDestroyed()) {
            controllerOf(child).pause().stop().destroy();
        }
        controllerOf(parent).restart();
        if (shadowOf(child).getResultIntent() != null) {
            shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        controllerOf(parent).resume();
        pump(200);
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : controllers) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new AssertionError("not started here: " + a);
    }

    /** Taps the middle of {@code v}, then lets the app react as the user waits. */
    public static void tap(View v) {
        tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
        pump(600);
    }

    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Runs what is due on the main looper, without moving its clock. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper in step with real time (server calls and downloads run on their own threads). */
    public static void pump(long ms) {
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

    public static void waitUntil(String what, BooleanSupplier condition) {
        waitUntil(what, condition, 10_000);
    }

    public static void waitUntil(String what, BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for: " + what);
            }
            pump(20);
        }
    }

    /** The function strip's item with the given title. */
    public static View function(MainActivity main, int title) {
        RecyclerView functions = main.findViewById(R.id.rv_function);
        String text = main.getString(title);
        for (int i = 0; i < functions.getAdapter().getItemCount(); i++) {
            functions.scrollToPosition(i);
            pump(20);
            View v = functions.getLayoutManager().findViewByPosition(i);
            if (v != null && text.equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString())) {
                return v;
            }
        }
        throw new AssertionError("no function " + text);
    }

    /** Types into the editor's text input and confirms it. */
    public static void confirmInput(MainActivity main, String text) {
        pump(100);
        ((EditText) main.findViewById(R.id.et_text_input)).setText(text);
        main.findViewById(R.id.btn_text_input_confirm).performClick();
        pump(200);
    }

    /** Clicks the function at its index in the editor's function grid (the grid leaves cell 7 empty). */
    public static void clickFunction(MainActivity main, int index) {
        clickItem(main.findViewById(R.id.rv_function), index < 7 ? index : index + 1);
    }

    public static void clickItem(RecyclerView list, int position) {
        list.scrollToPosition(position);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** Draws the view as a frame of the screen would (some widgets set up their touch areas there). */
    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Clicks an IOSAlertViewDialog's confirm button (the last of its buttons). */
    public static void confirm(Dialog dialog) {
        ViewGroup buttons = dialog.findViewById(R.id.ly_btns);
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        idle();
    }

    /** The app's database handle is static and would outlive this test's files: the next test gets a fresh install. */
    public static void forgetDatabase() {
        try {
            Field instance = AppDatabase.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The text of the latest toast (the app's own toast layout), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_text)).getText().toString();
    }

    public static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && findText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    public static TextView findText(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = findText(((ViewGroup) v).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The first view of class {@code cls} in {@code v}'s tree, or null. */
    public static <V extends View> V find(View v, Class<V> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
