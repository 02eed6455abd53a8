package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框
 * setTextEx / getTextEx deal in the plain value: the cursor goes behind a value that is set, and
 * the value read back has no surrounding blanks (callers parse it as a number).
 */
public class XEditText extends EditText {

    public XEditText(Context context) {
        super(context);
    }

    public XEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextEx(String text) {
        setText(text);
        setSelection(getText().length());
    }

    public String getTextEx() {
        return getText().toString().trim();
    }
}
