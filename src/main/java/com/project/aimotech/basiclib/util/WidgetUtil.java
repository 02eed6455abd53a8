package com.project.aimotech.basiclib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

public class WidgetUtil {

    /**
     * Measures the text view without limits, so its text stays on one line per paragraph, and
     * returns {height, width} in pixels. The current text size and scale are used.
     */
    public static int[] getTextViewSize(TextView textView) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        textView.measure(spec, spec);
        return new int[]{textView.getMeasuredHeight(), textView.getMeasuredWidth()};
    }

    /**
     * Draws the view, with its background and children as they are laid out, into a new bitmap
     * of the view's size. The caller owns (and recycles) the bitmap.
     */
    public static Bitmap getBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
