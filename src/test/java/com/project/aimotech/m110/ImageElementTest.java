/*
 * A single test puts a 40×20 PNG into the media store, picks it through ImageSelectorActivity and
 * checks the bitmap that the new DragImageView shows in each colour mode. Native graphics mode
 * makes setPixel, compress and the app's image conversions work on real pixel data. The picture's
 * red and gray halves let each mode be checked either by sampling one pixel per half or by
 * counting black and white pixels column range by column range.
 */
package com.project.aimotech.m110;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.OutputStream;

import static com.project.aimotech.m110.AppUser.findText;
import static com.project.aimotech.m110.AppUser.function;
import static com.project.aimotech.m110.AppUser.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the app's start: a picture picked from the gallery becomes an image element, and each colour mode of
 * the image panel changes the picture the element shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageElementTest {
    /**
     * With the usual 0.299 weight for red, 0.299 × 255 ≈ 76.
     */
    private static final int RED = Color.rgb(255, 0, 0); // luminance 76
    /**
     * All three channels are equal, so converting to gray leaves this colour unchanged, as the
     * gray-mode check below shows.
     */
    private static final int GRAY = Color.rgb(160, 160, 160);

    @Rule
    public final AppUser user = new AppUser();

    @Test
    public void pickedPictureIsShownInEachColourMode() throws Exception {
        Application app = user.app;
        // the picture: left half red, right half mid gray
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(GRAY);
        // Columns 0 to 19 over all 20 rows: 400 red pixels, and the other 400 stay gray.
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 20; y++) {
                picture.setPixel(x, y, RED);
            }
        }
        // the gallery (the host's media store) holds that picture, as a camera app leaves it
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // The returned content URI is what the selector must hand back as its result data.
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MainActivity main = user.start();
        function(main, R.string.main_function_img).performClick();
        ImageSelectorActivity selector = user.follow(main, ImageSelectorActivity.class);
        RecyclerView grid = selector.findViewById(R.id.rv_image);
        // Waits up to 100 × 50 ms for the camera tile and the one stored picture to appear.
        for (int i = 0; i < 100 && grid.getChildCount() < 2; i++) {
            pump(50);
        }
        assertEquals("camera tile and the picture", 2, grid.getChildCount());
        // Child 0 is the camera tile, so child 1 is the picture.
        grid.getChildAt(1).findViewById(R.id.iv_img).performClick();
        selector.findViewById(R.id.tv_confirm).performClick();
        assertTrue(selector.isFinishing());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(uri, result.getData());

        user.returnTo(main, selector);
        EditFrameLayout efl = main.findViewById(R.id.efl_container);
        DragImageView image = (DragImageView) efl.getChildAt(efl.getChildCount() - 1);
        // The element stores the file path from the result's "path" extra, not the content URI.
        assertEquals(result.getStringExtra("path"), image.getImagePath());
        // A new image starts in original mode, so its pixels are the picture's own.
        assertTrue(((CheckBox) main.findViewById(R.id.rb_original)).isChecked());
        Bitmap shown = shown(image);
        assertEquals(RED, shown.getPixel(5, 10));
        assertEquals(GRAY, shown.getPixel(30, 10));

        main.findViewById(R.id.rb_gray).performClick();
        shown = shown(image);
        // Gray mode turns red into its luminance, 76 on every channel.
        assertEquals(Color.rgb(76, 76, 76), shown.getPixel(5, 10));
        assertEquals(GRAY, shown.getPixel(30, 10));

        main.findViewById(R.id.rb_black).performClick();
        shown = shown(image);
        // Black mode gives pure black or white: red, at luminance 76, becomes black in all 400 of
        // its pixels, and gray, at 160, becomes white.
        int[] counts = blackAndWhite(shown, 0, 20);
        assertEquals("red half all black", 400, counts[0]);
        counts = blackAndWhite(shown, 20, 40);
        assertEquals("gray half all white", 400, counts[1]);

        main.findViewById(R.id.rb_half).performClick();
        shown = shown(image);
        counts = blackAndWhite(shown, 20, 40);
        // Half mode dithers the picture into black and white, so no other colour is left in the
        // gray half.
        assertEquals("only black and white", 400, counts[0] + counts[1]);
        // luminance 160 of 255: about 37 % black dots
        assertTrue("gray half dithered: " + counts[0] + " black", counts[0] > 100 && counts[0] < 200);
        // Colour mode 4 is what half mode reports; the black radio button, a CheckBox, has to be
        // cleared by the app when half is chosen.
        assertEquals(4, image.getColorMode());
        assertTrue(!((CheckBox) main.findViewById(R.id.rb_black)).isChecked());

        main.findViewById(R.id.rb_original).performClick();
        // Going back to original restores the picture's colours.
        assertEquals(RED, shown(image).getPixel(5, 10));

        // the switch, as its label says, stretches the picture to its frame
        View switchRow = (View) main.findViewById(R.id.switch_scaled).getParent();
        // The label is searched in the switch's parent row, so it must sit next to this switch.
        assertNotNull(findText(switchRow, "Stretch to fit"));
        ((CompoundButton) main.findViewById(R.id.switch_scaled)).setChecked(true);
        // Checking the switch sets FIT_XY on the element's inner ImageView.
        assertEquals(ImageView.ScaleType.FIT_XY, image.mImageView.getScaleType());
        assertFalse(image.isScaled());
    }

    private static Bitmap shown(DragImageView image) {
        // Reads the bitmap back from the ImageView's drawable, so the checks see what is displayed
        // rather than the stored file.
        return ((BitmapDrawable) image.mImageView.getDrawable()).getBitmap();
    }

    /** Black and white pixel counts in columns [from, to). */
    private static int[] blackAndWhite(Bitmap b, int from, int to) {
        int[] counts = new int[2];
        for (int x = from; x < to; x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                // Only exact black and exact white are counted; any other colour adds to neither
                // count, so a sum below 400 over twenty columns reveals other colours.
                if (c == Color.BLACK) {
                    counts[0]++;
                } else if (c == Color.WHITE) {
                    counts[1]++;
                }
            }
        }
        return counts;
    }
}
