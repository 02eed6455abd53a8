/*
 * Draws a single horizontal line across the full width of the view, vertically centred, with a
 * stroke as thick as the view is tall. The line is solid, or dashed using the dash length from
 * setDashWidth. Each setter stores its value and calls invalidate, and onDraw reads the current
 * height, style and dash width on every pass, so the calls can come in any order.
 */
package com.project.aimotech.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LineView extends View {
    private int mColor = Color.BLACK;

    public static final int LINE_STYLE_SOLID = 1;
    public static final int LINE_STYLE_DOTTED = 2;

    /**
     * Used for both the dash and the gap, so a value of 6 draws 6px of line followed by 6px of
     * space.
     */
    private int mDashWidth;  // 虚线长度

    private Paint mPaint;
    private int mLineStyle = LINE_STYLE_SOLID;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Builds the single Paint that every draw reuses; the stroke style is required because the
     * line is drawn as a stroke, not a filled area.
     */
    private void init() {
        //使用软件图层绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mColor);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set from the height on every draw. With a height of 4, the line sits at y=2 and its 4px
        // stroke covers y=0 to y=4, filling the view.
        mPaint.setStrokeWidth(getHeight());
        // Any style value other than LINE_STYLE_SOLID, including unknown ones, takes the dashed
        // branch.
        if (LINE_STYLE_SOLID == mLineStyle) {
            mPaint.setPathEffect(null);
        } else {
            // A new effect is built on each draw so the current mDashWidth is always applied.
            mPaint.setPathEffect(new DashPathEffect(new float[]{mDashWidth, mDashWidth}, 0));
        }
        canvas.drawLine(0, getHeight() / 2, getWidth(), getHeight() / 2, mPaint);
    }

    public void setDashWidth(int dashWidth) {
        mDashWidth = dashWidth;
        invalidate();
    }

    public int getDashWidth() {
        return mDashWidth;
    }

    /**
     * 设置线条样式（实线或虚线）
     *
     * @param style LINE_STYLE_SOLID 或 LINE_STYLE_DOTTED
     */
    public void setLineStyle(int style) {
        mLineStyle = style;
        invalidate();
    }

    public int getLineStyle() {
        return mLineStyle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Keeps the stroke in step with the new height; onDraw sets it again before drawing
        // anyway.
        mPaint.setStrokeWidth(h);
        invalidate();
    }
}
