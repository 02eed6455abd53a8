/*
 * Decodes an image file and undoes the rotation or mirroring its EXIF orientation tag records, by
 * drawing the bitmap through a Matrix into a new one; a second method rotates an existing bitmap
 * by any angle. The two static methods share no state.
 */
package extern;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片方向处理
 */
public class BitmapUtil {

    /**
     * 按 EXIF 方向信息把图片文件解码为正向的位图。没有或读不到 EXIF 时按原样返回，文件无法解码时返回 null。
     */
    public static Bitmap degressCorrect(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;

        // Starts as normal, so an unreadable EXIF block ends in the default branch and the decoded
        // bitmap comes back unchanged.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                // postScale applies after the rotation, so this is a 90° turn followed by a
                // horizontal mirror.
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(270);
                break;
            default:
                // Covers ORIENTATION_NORMAL, ORIENTATION_UNDEFINED and any unknown value: no copy
                // is made and nothing is recycled.
                return bitmap;
        }
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // Recycling only when createBitmap handed back a different object keeps the returned
        // bitmap usable; after this the caller holds just the result.
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 顺时针旋转 degree 度，返回新的位图；90 和 270 度时宽高互换
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Unlike degressCorrect, the input is not recycled, so the caller still owns both bitmaps.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }
}
