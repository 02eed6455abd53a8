/*
 * Draws a four-bar signal-strength icon. setRssi maps a dBm value to a level from 0 to 4 and
 * requests a redraw. onMeasure supplies a small default size. onDraw fills the first level bars
 * with the accent colour and the rest with the line colour.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.project.aimotech.basicres.R;

/**
 * 信号强度指示器
 * Four bars of rising height, bottom aligned; as many are filled as the RSSI earns.
 */
public class SignalIndicator extends View {
    private static final int BAR_COUNT = 4;

    private final Paint mPaintOn = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintOff = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mLevel;

    public SignalIndicator(Context context) {
        this(context, null);
    }

    public SignalIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignalIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaintOn.setColor(ContextCompat.getColor(context, R.color.theme_accent));
        mPaintOff.setColor(ContextCompat.getColor(context, R.color.line));
    }

    /**
     * @param rssi signal strength in dBm, e.g. -60
     */
    public void setRssi(int rssi) {
        // Each 10 dBm step below -60 drops one bar: -65 gives 3, -85 gives 1, and anything below
        // -90 gives 0.
        if (rssi >= -60) {
            mLevel = 4;
        } else if (rssi >= -70) {
            mLevel = 3;
        } else if (rssi >= -80) {
            mLevel = 2;
        } else if (rssi >= -90) {
            mLevel = 1;
        } else {
            mLevel = 0;
        }
        invalidate();
    }

    /**
     * wrap_content gives 24 x 16 dp.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // An exact size from the parent overrides the default, and an at-most limit smaller than
        // the default cuts it down.
        setMeasuredDimension(resolveSize((int) (24 * density), widthMeasureSpec),
                resolveSize((int) (16 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float bottom = getHeight() - getPaddingBottom();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = bottom - getPaddingTop();
        // Bars and gaps: a gap is half a bar wide.
        float barWidth = width / (BAR_COUNT + (BAR_COUNT - 1) * 0.5f);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each step moves one bar plus one gap, 1.5 bar widths. With a 55 px content width the
            // bar is 55 / 5.5 = 10 px, so the bars start at 0, 15, 30 and 45.
            float barLeft = left + i * barWidth * 1.5f;
            // Bar i reaches (i + 1) quarters of the content height, so the last bar spans the full
            // height between the paddings.
            float barTop = bottom - height * (i + 1) / BAR_COUNT;
            canvas.drawRect(barLeft, barTop, barLeft + barWidth, bottom, i < mLevel ? mPaintOn : mPaintOff);
        }
    }
}
