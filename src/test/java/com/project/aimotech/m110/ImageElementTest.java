package com.project.aimotech.m110;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.project.aimotech.editor.EditFrameLayout;
import com.project.aimotech.editor.dragview.DragImageView;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.image.ImageSelectorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.project.aimotech.m110.AppUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 5 from the app's start: a picture picked from the gallery becomes an image element, and each colour mode of
 * the image panel changes the picture the element shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageElementTest {
    private static final int RED = Color.rgb(255, 0, 0); // luminance 76
    private static final int GRAY = Color.rgb(160, 160, 160);

    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
    }

    @Test
    public void pickedPictureIsShownInEachColourMode() throws Exception {
        LocalServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // the picture: left half red, right half mid gray
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GRAY);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                picture.setPixel(x, y, RED);
            }
        }
        // the gallery (the host's media store) holds that picture, as a camera app leaves it
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = start(MainActivity.class, launch);
        RecyclerView functions = main.findViewById(R.id.rv_function);
        View cell = findText(functions, main.getString(R.string.main_function_img));
        while (cell.getParent() != functions) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(ImageSelectorActivity.class.getName(), started.intent.getComponent().getClassName());

        ImageSelectorActivity selector = start(ImageSelectorActivity.class, started.intent);
        RecyclerView grid = selector.findViewById(R.id.rv_image);
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
            Thread.sleep(50);
            pump();
        }
        assertEquals("camera tile and the picture", 2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.iv_img).performClick();
        selector.findViewById(R.id.tv_confirm).performClick();
        assertTrue(selector.isFinishing());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(uri, result.getData());

        shadowOf(main).receiveResult(started.intent, shadowOf(selector).getResultCode(), result);
        pump();
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        DragImageView image = (DragImageView) efl.getChildAt(efl.getChildCount() - 1);
        assertEquals(result.getStringExtra("path"), image.getImagePath());
        assertTrue(((CheckBox) main.findViewById(R.id.rb_original)).isChecked());
        Bitmap shown = shown(image);
        assertEquals(RED, shown.getPixel(5, 10));
        assertEquals(GRAY, shown.getPixel(30, 10));

        main.findViewById(R.id.rb_gray).performClick();
        shown = shown(image);
        assertEquals(Color.rgb(76, 76, 76), shown.getPixel(5, 10));
        assertEquals(GRAY, shown.getPixel(30, 10));

        main.findViewById(R.id.rb_black).performClick();
        shown = shown(image);
        int[] counts = blackAndWhite(shown, 0, 20);
        assertEquals("red half all black", 400, counts[0]);
        counts = blackAndWhite(shown, 20, 40);
        assertEquals("gray half all white", 400, counts[1]);

        main.findViewById(R.id.rb_half).performClick();
        shown = shown(image);
        counts = blackAndWhite(shown, 20, 40);
        assertEquals("only black and white", 400, counts[0] + counts[1]);
        // luminance 160 of 255: about 37 % black dots
        assertTrue("gray half dithered: " + counts[0] + " black", counts[0] > 100 && counts[0] < 200);
        assertEquals(4, image.getColorMode());
        assertTrue(!((CheckBox) main.findViewById(R.id.rb_black)).isChecked());

        main.findViewById(R.id.rb_original).performClick();
        assertEquals(RED, shown(image).getPixel(5, 10));

        // the switch, as its label says, stretches the picture to its frame
        View switchRow = (View) main.findViewById(R.id.switch_scaled).getParent();
        assertNotNull(findText(switchRow, "Stretch to fit"));
        ((CompoundButton) main.findViewById(R.id.switch_scaled)).setChecked(true);
        assertEquals(ImageView.ScaleType.FIT_XY, image.mImageView.getScaleType());
        assertFalse(image.isScaled());
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        pump();
        return c.get();
    }

    private static Bitmap shown(DragImageView image) {
        return ((BitmapDrawable) image.mImageView.getDrawable()).getBitmap();
    }

    /** Black and white pixel counts in columns [from, to). */
    private static int[] blackAndWhite(Bitmap b, int from, int to) {
        int[] counts = new int[2];
        for (int x = from; x < to; x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                if (c == Color.BLACK) {
                    counts[0]++;
                } else if (c == Color.WHITE) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }

    private static void pump() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
