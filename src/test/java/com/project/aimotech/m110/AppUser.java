package com.project.aimotech.m110;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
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
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.service.DownloadIntentService;
import com.project.aimotech.printer.PrinterKit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The steps a user takes through the app's screens, and the host's part around them (activities the app starts,
 * services, storage, the printer link), for the tests that reach the stand-in resource server.
 */
public final class AppUser {

    public final Application app;
    private PrinterHost host;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    public AppUser() throws Exception {
        LocalServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        // what the user has granted earlier
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.project.aimotech.m110.com.liulishuo.okdownload");
        oneProcessStorage();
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

    public void close() {
        close(controllers, host);
    }

    /** Ends a test: the printer disconnected, the screens it opened destroyed (last first), the host's link closed. */
    public static void close(List<? extends ActivityController<?>> controllers, PrinterHost host) {
        if (PrinterInfo.isConnect()) {
            PrinterKit.disconnect();
            waitUntil("disconnected", () -> !PrinterInfo.isConnect(), 5000);
        }
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
        pump(100);
        if (host != null) {
            host.close();
        }
    }

    public MainActivity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
        controllers.add(c);
        pump(200);
        return c.get();
    }

    /** The printer connected as the printer list connects it (the M110 stand-in on the shadowed Bluetooth link). */
    public void connectPrinter() throws Exception {
        host = PrinterHost.install(app);
        PrinterKit.connnect(PrinterHost.NAME, PrinterHost.MAC);
        waitUntil("printer connected", PrinterInfo::isConnect);
    }

    /** The started DownloadIntentService runs (the host starts the services the app asks for). */
    public void runDownloadService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("download service started", intent);
        assertEquals(DownloadIntentService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(DownloadIntentService.class, intent).create().startCommand(0, 1);
    }

    /** Opens the activity {@code from} has started; {@code from} goes to the background (or away, if finishing). */
    public <T extends Activity> T follow(Activity from, Class<T> cls) {
        pump(50);
        Intent next = shadowOf(from).getNextStartedActivity();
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

    /** {@code child} has finished: its result goes to {@code parent}, which comes back to the front. */
    public void returnTo(Activity parent, Activity child) {
        controllerOf(child).pause().stop().destroy();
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

    public static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        pump(600);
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
}
