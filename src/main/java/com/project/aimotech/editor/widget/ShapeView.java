/*
 * Draws a rectangle, rounded rectangle, oval or circle that fills the view's bounds, either filled
 * or outlined. draw() chooses the shape from mFigure and the paint style from mIsInfill. For
 * outlines, it pulls the shape inward by half the line width, because a stroke is centred on its
 * path and would otherwise be clipped at the edges. The setters store a value and call invalidate.
 * setLineWidth also limits the width to half of the view's smaller side, so calling it after the
 * view has been measured gives the true limit.
 */
package com.project.aimotech.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.project.aimotech.basiclib.util.ScreenUtil;

public class ShapeView extends View {
    //定义矩形的圆角
    private static final int RADIUS = ScreenUtil.mm2px(1);
    private int mColor = Color.BLACK;

    private int mLineWidth;  //线宽

    private boolean mIsInfill; //是否填充

    private Paint mPaint;

    public static final int FIGURE_RECTANGLE = 1; //矩形
    public static final int FIGURE_ROUND_RECTANGLE = 2; //圆角矩形
    public static final int FIGURE_OVAL = 3;  //椭圆
    public static final int FIGURE_CIRCLE = 4; // 圆形
    /**
     * Defaults to 0, which matches no case in draw(), so nothing is drawn until setFigure is
     * called with one of the constants above.
     */
    private int mFigure;  //需要绘制的图形类型


    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
    }


    @Override
    public void draw(Canvas canvas) {
        // The shape is painted after super.draw, so it appears on top of whatever the base view
        // drew.
        super.draw(canvas);
        mPaint.setStrokeWidth(mLineWidth);
        if (mIsInfill) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }

        //当未填充时，存在线宽，需要进行线宽的处理，以保证图形完整处于视图内
        int lineWidth = mLineWidth / 2;

        switch (mFigure) {
            case FIGURE_RECTANGLE:
                if (mIsInfill) {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), mPaint);
                } else {
                    canvas.drawRect(lineWidth, lineWidth, getWidth() - lineWidth, getHeight() - lineWidth, mPaint);
                }
                break;
            case FIGURE_ROUND_RECTANGLE:
                if (mIsInfill) {
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), RADIUS, RADIUS, mPaint);
                } else {
                    canvas.drawRoundRect(lineWidth, lineWidth, getWidth() - lineWidth, getHeight() - lineWidth, RADIUS, RADIUS, mPaint);
                }
                break;
            case FIGURE_OVAL:
                if (mIsInfill) {
                    canvas.drawOval(0, 0, getWidth(), getHeight(), mPaint);
                } else {
                    canvas.drawOval(lineWidth, lineWidth, getWidth() - lineWidth, getHeight() - lineWidth, mPaint);
                }
                break;
            case FIGURE_CIRCLE:
                // The radius is half of the smaller side, so the circle fits inside a non-square
                // view. For a 200x120 view it starts at 60, and with a 10px outline it becomes 55.
                int radius = getWidth() > getHeight() ? getHeight() / 2 : getWidth() / 2;
                if (!mIsInfill) {
                    radius = radius - lineWidth;
                }
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, mPaint);
                break;
        }
    }

    public void setInfill(boolean infill) {
        mIsInfill = infill;
        invalidate();
    }

    public boolean isInfill() {
        return mIsInfill;
    }

    public void setFigure(int figure) {
        mFigure = figure;
        invalidate();
    }

    public int getFigure() {
        return mFigure;
    }

    public void setLineWidth(int width) {
        // The limit is half of the smaller side. For a 200x120 view, the maximum is 60, so a
        // request for 80 is stored as 60.
        int min = Math.min(getWidth(), getHeight());
        // 尚未测量时默认尺寸为1080px
        if (min == 0) min = 1080;
        // 最大为本身的一半
        int maxSize = min / 2;
        if (width > maxSize) {
            mLineWidth = maxSize;
        } else {
            mLineWidth = width;
        }
        invalidate();
    }

    public int getLineWidth() {
        return mLineWidth;
    }
}
