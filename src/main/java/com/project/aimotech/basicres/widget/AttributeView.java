/*
 * A vertical, centred panel that inflates attribute_view, exposes its five AttributeViewItem rows
 * and its OkCancelBar as public fields, and listens to the bar itself. Pressing OK or Cancel first
 * hides the panel with GONE and then forwards the same press to the callback, if one was set
 * through setCallBack.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.project.aimotech.basicres.R;

/**
 * 参数View类
 */

public class AttributeView extends LinearLayout implements OkCancelBar.OnClickListener {
    public static final String UNIT_MM = "mm";
    public static final String UNIT_NULL = "";

    public OkCancelBar okCancelBar;

    public AttributeViewItem item1;//第一行数据
    public AttributeViewItem item2;//第二行数据
    public AttributeViewItem item3;
    public AttributeViewItem item4;
    public AttributeViewItem item5;

    public AttributeViewCallBack callBack;

    /**
     * Builds nothing: items, okCancelBar and the background are set up only by the two-argument
     * constructor used for XML inflation.
     */
    public AttributeView(Context context) {
        super(context);
    }

    public AttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setWeightSum(1f);

        LayoutInflater.from(context).inflate(R.layout.attribute_view, this, true);

        setBackgroundColor(context.getResources().getColor(R.color.theme_background));

        item1 = findViewById(R.id.it_1);
        item2 = findViewById(R.id.it_2);
        item3 = findViewById(R.id.it_3);
        item4 = findViewById(R.id.it_4);
        item5 = findViewById(R.id.it_5);

        okCancelBar = findViewById(R.id.ok_cancel_bar);
        // The panel registers itself so every bar press passes through onClickOk or onClickCancel
        // before reaching callBack.
        okCancelBar.setOnClickListener(this);
    }

    public void setCallBack(AttributeViewCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClickOk() {
        // Hiding happens before the null check, so the panel closes on any press even with no
        // callback.
        setVisibility(View.GONE);
        if (callBack == null) {
            return;
        }
        callBack.onClickOk();
    }

    @Override
    public void onClickCancel() {
        setVisibility(View.GONE);
        if (callBack == null) {
            return;
        }
        callBack.onClickCancel();
    }

    public interface AttributeViewCallBack {
        void onClickOk();

        void onClickCancel();

        void onClickItem(View v);
    }

}
