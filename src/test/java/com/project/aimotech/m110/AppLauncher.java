/*
 * Starts the Application declared in the manifest and then the activity that answers
 * MAIN/LAUNCHER, the way a device's launcher would. It lets the main looper run for a set number
 * of seconds and then prints the view tree. Last, it writes a PNG of the window and tears the
 * activity down. LocalServer and PrinterHost are set up before the activity is built, so they are
 * ready for the app's first calls. The system properties launch.seconds and launch.png set the
 * wait time and the output path.
 */
package com.project.aimotech.m110;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host would: the Application named in the manifest (Robolectric creates it from the
 * resource apk's manifest), then the activity that answers MAIN/LAUNCHER. Not a test: its name matches none of
 * surefire's default includes, so only `mvn test -Dtest=AppLauncher` runs it. The stand-in resource server is started
 * first, on the port of the app's server setting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone-sized screen
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        PrinterHost.install(app);
        System.out.println("[launch] application " + app.getClass().getName()
                + " package " + app.getPackageName()
                + " targetSdk " + app.getApplicationInfo().targetSdkVersion);

        // The package manager resolves this from the manifest, and it gives null when no activity
        // declares MAIN/LAUNCHER, hence the explicit check below.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
        }
        ComponentName cn = intent.getComponent();
        System.out.println("[launch] launcher activity " + cn.getClassName());
        // asSubclass throws ClassCastException if the manifest names a class that is not an
        // Activity.
        Class<? extends Activity> cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);

        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its window is attached and laid out.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        // For example, -Dlaunch.seconds=5 advances the main looper's clock by five seconds and
        // runs every message that falls due in that time; without the property it advances by 2.
        long seconds = Long.getLong("launch.seconds", 2L);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));

        Activity activity = controller.get();
        View root = activity.getWindow().getDecorView().getRootView();
        dump(root, 0);

        // Bitmap.createBitmap throws on a zero width or height, so this relies on the decor view
        // having been laid out by setup() and the idle period.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(System.getProperty("launch.png", "target/launch.png"));
        // getAbsoluteFile makes sure a bare file name such as launch.png still has a parent
        // directory to create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[launch] screenshot " + out.getAbsolutePath());

        // The teardown follows the platform order of pause, stop, destroy; the line after it
        // reports the resulting flags.
        controller.pause().stop().destroy();
        System.out.println("[launch] finished: " + activity.isFinishing() + ", destroyed: " + activity.isDestroyed());
    }

    /**
     * Prints one line per view, depth-first in child order, indented two spaces per level, with
     * the id's entry name and any TextView text.
     */
    private static void dump(View v, int depth) {
        StringBuilder sb = new StringBuilder("[launch] ");
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                // getResourceEntryName throws a RuntimeException for ids that have no resource
                // entry; catching it still prints the line, just without the id.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // framework-internal id
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
