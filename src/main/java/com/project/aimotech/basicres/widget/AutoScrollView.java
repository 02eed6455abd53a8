/*
 * A NestedScrollView that reads a maxHeight dimension from its XML attributes into mMaxHeight,
 * defaulting to 300 pixels, and otherwise measures just as its parent class does.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import com.project.aimotech.basicres.R;

public class AutoScrollView extends NestedScrollView {
    /**
     * Raw pixel value, kept when the maxHeight attribute is absent.
     */
    private int mMaxHeight = 300;

    public AutoScrollView(Context context) {
        this(context, null);
    }

    public AutoScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // load configuration style
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AutoScrollView);
        mMaxHeight = ta.getDimensionPixelSize(R.styleable.AutoScrollView_maxHeight,
                mMaxHeight);
        // Recycling returns the TypedArray to the framework once its value has been copied into
        // mMaxHeight.
        ta.recycle();

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
