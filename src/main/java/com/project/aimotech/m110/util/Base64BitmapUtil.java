/*
 * Converts between a Bitmap and Base64 text, and rasterizes a Drawable into a Bitmap; all three
 * methods are static and independent of each other.
 */
package com.project.aimotech.m110.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 将图片转换成Base64编码的字符串并压缩图片
 */
public class Base64BitmapUtil {

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                // JPEG at quality 100 keeps the most detail but has no alpha channel, so
                // transparent pixels do not survive the round trip.
                baos = new ByteArrayOutputStream();
                // 压缩图片
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // data here, and the second close in finally is harmless.
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output; base64ToBitmap decodes with
                // the same flag.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 将 Base64字符串 转换为 bitmap.
     */
    public static Bitmap base64ToBitmap(String imgString) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(imgString)) {
            // Base64.decode throws IllegalArgumentException on malformed input, and
            // decodeByteArray returns null when the bytes are not a decodable image; null or empty
            // input returns null without any decoding.
            byte[] bytes = Base64.decode(imgString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }
    //Drawable 转 bitmap
    public static Bitmap drawableToBase64(Drawable drawable) {
        // Returns a Bitmap, not Base64 text. A drawable with no intrinsic size reports -1, which
        // makes createBitmap throw IllegalArgumentException.
        int width = drawable.getIntrinsicWidth();   // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;         // 取 drawable 的颜色格式
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);      // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap);           // 建立对应 bitmap 的画布
        // Without setBounds the drawable would draw into its previous bounds instead of filling
        // the new bitmap.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);         // 把 drawable 内容画到画布中
        return bitmap;
    }
}
