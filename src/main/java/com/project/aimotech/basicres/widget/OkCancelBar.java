/*
 * Builds a horizontal bar with a confirm button and a cancel button, takes their labels from XML
 * attributes with default strings, and forwards their clicks to one optional listener of the bar's
 * own nested interface.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.project.aimotech.basicres.R;

public class OkCancelBar extends LinearLayout implements View.OnClickListener {
    private OnClickListener onClickListener;

    public OkCancelBar(Context context) {
        this(context, null);
    }

    public OkCancelBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);

        // When an attribute is absent, the default string resources are used as labels.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.OkCancelBar, 0, 0);
        int okLabel = typedArray.getResourceId(R.styleable.OkCancelBar_okLabel,
                R.string.dialog_confirm);
        int cancelLabel = typedArray.getResourceId(R.styleable.OkCancelBar_cancelLabel
                , R.string.dialog_cancel);
        typedArray.recycle();

        // Attaching to this view lets findViewById below reach the two buttons.
        LayoutInflater.from(context).inflate(R.layout.okcancel_bar, this, true);

        // Both buttons share this one params object. Equal weight 1 gives them equal shares of the
        // bar's width.
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

        Button btnOk = findViewById(R.id.okcancelbar_ok);
        btnOk.setText(context.getString(okLabel));
        btnOk.setBackgroundColor(context.getResources().getColor(R.color.theme_accent));
        btnOk.setTextColor(context.getResources().getColor(R.color.theme_foreground));
        btnOk.setLayoutParams(layoutParams);
        btnOk.setOnClickListener(this);

        Button btnCancel = findViewById(R.id.okcancelbar_cancel);
        btnCancel.setText(context.getString(cancelLabel));
        btnCancel.setBackgroundColor(context.getResources().getColor(R.color.line));
        btnCancel.setTextColor(context.getResources().getColor(R.color.theme_foreground));
        btnCancel.setLayoutParams(layoutParams);
        btnCancel.setOnClickListener(this);
    }

    /**
     * An overload taking the nested interface; it is separate from View.setOnClickListener, which
     * takes a View.OnClickListener.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until a listener is set.
        if (onClickListener == null) return;
        int id = view.getId();
        if (id == R.id.okcancelbar_ok) {
            onClickListener.onClickOk();
        } else if (id == R.id.okcancelbar_cancel) {
            onClickListener.onClickCancel();
        }
    }

    public interface OnClickListener {
        void onClickOk();

        void onClickCancel();
    }
}
