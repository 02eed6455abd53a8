/*
 * Draws a number centred between a minus icon on the left and a plus icon on the right, and steps
 * the number by a fixed amount when a press lands on either side. The starting value, bounds,
 * step, text style, unit and format come from XML attributes. invalidateValue formats the value
 * into the text that draw paints. The touch and draw rectangles are created on the first draw from
 * the view's size at that moment, so touch handling relies on the view having been drawn once.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.project.aimotech.basicres.R;

/**
 * 数字调整工具
 */
public class NumberAdjuster extends View {
    /**
     * Cached display text, rebuilt by invalidateValue whenever the value, unit or format changes.
     */
    private String mValueStr;
    /**
     * These flags only disable the touch on their side; both icons are still drawn.
     */
    private boolean mIsAddEnable = true;
    private boolean mIsSubstractEnable = true;
    /**
     * All four rectangles stay null until the first draw creates them.
     */
    private Rect mRectTouchSubstract;
    private Rect mRectTouchAdd;
    private Rect mRectDrawSubstract;
    private Rect mRectDrawAdd;
    private Paint mPaint;
    private String mUnit;
    private String mFormat = "%.1f";
    private Bitmap mBitmapSubstract, mBitmapAdd;
    /**
     * Defaults used when the matching XML attribute is absent.
     */
    private float mValue = 38;
    private float mMinValue = 0;
    private float mMaxValue = 58;
    private int mTextColor = 0xff333333;
    private int mTextSize = 12;
    /**
     * Amount added or subtracted per press.
     */
    private float mProgress = 0.1f;
    /**
     * Held in dp here and converted to pixels in the constructor.
     */
    private int mIconSize = 10;
    private int mExpandTouch = 10;
    //上一次的值
    private float mLastValue = 38;

    public NumberAdjuster(Context context) {
        this(context, null);
    }

    public NumberAdjuster(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberAdjuster(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mIconSize = dp2px(mIconSize);
        mExpandTouch = dp2px(mExpandTouch);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberAdjuster);
        mValue = typedArray.getFloat(R.styleable.NumberAdjuster_value, mValue);
        mMinValue = typedArray.getFloat(R.styleable.NumberAdjuster_minValue, mMinValue);
        mMaxValue = typedArray.getFloat(R.styleable.NumberAdjuster_maxValue, mMaxValue);
        // The default of 12 is converted from sp to pixels only when the attribute is missing; an
        // XML dimension is already in pixels.
        mTextSize = typedArray.getDimensionPixelSize(R.styleable.NumberAdjuster_textSize, sp2px(mTextSize));
        mTextColor = typedArray.getColor(R.styleable.NumberAdjuster_textColor, mTextColor);
        mUnit = typedArray.getString(R.styleable.NumberAdjuster_unit);
        mProgress = typedArray.getFloat(R.styleable.NumberAdjuster_progress, mProgress);
        // getString returns null when the attribute is missing, and the check below restores the
        // default format.
        mFormat = typedArray.getString(R.styleable.NumberAdjuster_format);
        if (mFormat == null) {
            mFormat = "%.1f";
        }
        typedArray.recycle();
        mBitmapSubstract = BitmapFactory.decodeResource(
                getContext().getResources(), R.mipmap.numadj_icon_substract);
        mBitmapAdd = BitmapFactory.decodeResource(
                getContext().getResources(), R.mipmap.numadj_icon_add);
        // Builds mValueStr so that the first draw has text to paint.
        invalidateValue();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view consumes nothing and fires no callbacks.
        if (!isEnabled()) {
            return false;
        }
        // Only ACTION_DOWN is handled, so each press steps once and holding does not repeat.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The subtract area is checked first, so it wins where the two touch areas overlap
                // on a narrow view.
                if (mIsSubstractEnable && mRectTouchSubstract.contains((int) event.getX(), (int) event.getY())) {
                    // The bound is tested on the value before stepping, and the step itself is not
                    // limited. With min 0, step 0.3 and value 0.2, the result is -0.1.
                    if (mValue <= mMinValue) {
                        if (mOnBoundaryListener != null) {
                            mOnBoundaryListener.onBoundary(-1);
                        }
                    } else {
                        mLastValue = mValue;
                        mValue -= mProgress;
                        //四舍五入到两位小数，消除浮点误差
                        mValue = Math.round(mValue * 100) / 100.0f;
                        invalidateValue();
                        if (mOnValueChangeLinstener != null) {
                            mOnValueChangeLinstener.onValueChange(mValue);
                        }
                    }
                } else if (mIsAddEnable && mRectTouchAdd.contains((int) event.getX(), (int) event.getY())) {
                    if (mValue >= mMaxValue) {
                        if (mOnBoundaryListener != null) {
                            mOnBoundaryListener.onBoundary(1);
                        }
                    } else {
                        mLastValue = mValue;
                        mValue += mProgress;
                        //四舍五入到两位小数，消除浮点误差
                        mValue = Math.round(mValue * 100) / 100.0f;
                        invalidateValue();
                        if (mOnValueChangeLinstener != null) {
                            mOnValueChangeLinstener.onValueChange(mValue);
                        }
                    }
                } else {
                    // Any press outside the active touch areas lands here, including one on a side
                    // whose flag is off.
                    if (mOnClickInputListener != null) {
                        mOnClickInputListener.onClickInput();
                    }
                }
                // Consuming ACTION_DOWN makes this view the target of the rest of the gesture.
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The rectangles are built once from the size at the first draw and are not recomputed
        // later.
        if (mRectDrawAdd == null) {
            // Each touch area spans the full height and is the icon width plus two margins wide:
            // 10 dp + 2 × 10 dp = 30 dp by default.
            mRectTouchSubstract = new Rect(0, 0, mIconSize + mExpandTouch * 2, getHeight());
            mRectTouchAdd = new Rect(getWidth() - mExpandTouch * 2 - mIconSize, 0, getWidth(), getHeight());
            // The icons are inset by mExpandTouch on all sides and stretched to the height minus
            // two margins.
            mRectDrawSubstract = new Rect(mExpandTouch, mExpandTouch, mExpandTouch + mIconSize, getHeight() - mExpandTouch);
            mRectDrawAdd = new Rect(getWidth() - mExpandTouch - mIconSize, mExpandTouch, getWidth() - mExpandTouch, getHeight() - mExpandTouch);
        }
        canvas.drawBitmap(mBitmapSubstract, null, mRectDrawSubstract, mPaint);
        canvas.drawBitmap(mBitmapAdd, null, mRectDrawAdd, mPaint);
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
        float top = fontMetrics.top;//基线到字体上边框的距离
        float bottom = fontMetrics.bottom;//基线到字体下边框的距离

        // Centres the text vertically, since top is negative. Example: height 100, top -20 and
        // bottom 5 give 50 + 10 - 2.5 = 57.5, truncated to 57.
        int baseLineY = (int) (getHeight() / 2 - top / 2 - bottom / 2);
        canvas.drawText(mValueStr, getWidth() / 2, baseLineY, mPaint);
    }

    /**
     * Does not notify the value listener, update mLastValue or check the bounds; call
     * notifyValueChange afterwards if listeners must hear of the change.
     */
    public void setValue(float value) {
        this.mValue = value;
        invalidateValue();
    }

    public void notifyValueChange() {
        if (mOnValueChangeLinstener != null) {
            mOnValueChangeLinstener.onValueChange(mValue);
        }
    }

    private void invalidateValue() {
        // Example: "%.1f" with 38 gives "38.0", and the unit "mm" turns it into "38.0mm".
        mValueStr = String.format(mFormat, mValue);
        if (mUnit != null) {
            mValueStr += mUnit;
        }
        invalidate();
    }

    public void setUnit(String unit) {
        this.mUnit = unit;
        invalidateValue();
    }

    public float getValue() {
        return mValue;
    }

    /**
     * This setter and the other plain setters below do not redraw. A new text color shows on the
     * next draw, and new bounds or step apply to the next press.
     */
    public void setMaxValue(float mMaxValue) {
        this.mMaxValue = mMaxValue;
    }

    public void setMinValue(float mMinValue) {
        this.mMinValue = mMinValue;
    }

    public void setformat(String format) {
        this.mFormat = format;
        invalidateValue();
    }

    public void setProgress(float mProgress) {
        this.mProgress = mProgress;
    }

    public void setTextColor(int mTextColor) {
        this.mTextColor = mTextColor;
    }

    /**
     * Uses the system display metrics rather than this view's context. The result is truncated to
     * an int.
     */
    public int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    public int sp2px(float spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }

    public interface OnValueChangeLinstener {
        void onValueChange(float value);
    }

    public interface OnClickInputListener {
        void onClickInput();
    }

    public interface OnBoundaryListener {
        /**
         * @param status 1到达最大值, -1到达最小值
         */
        void onBoundary(int status);
    }

    /**
     * All three listeners are optional and null-checked before each call.
     */
    private OnValueChangeLinstener mOnValueChangeLinstener;
    private OnClickInputListener mOnClickInputListener;
    private OnBoundaryListener mOnBoundaryListener;

    public void setOnValueChangeListener(OnValueChangeLinstener listener) {
        this.mOnValueChangeLinstener = listener;
    }

    public void setOnClickInputListener(OnClickInputListener listener) {
        this.mOnClickInputListener = listener;
    }

    public void setOnBoundaryListener(OnBoundaryListener listener) {
        this.mOnBoundaryListener = listener;
    }

    public void setAddEnable(boolean addEnable) {
        mIsAddEnable = addEnable;
    }

    public void setSubstractEnable(boolean substractEnable) {
        mIsSubstractEnable = substractEnable;
    }

    /**
     * @return 上一次改变的值
     */
    public float getLastValue() {
        return mLastValue;
    }
}
