package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 底部弹出的 Dialog
 * Full screen width at the bottom edge, white, without a title. Subclasses set their layout in
 * the constructor.
 */
public class BottomDialog extends Dialog {

    public BottomDialog(Context context) {
        super(context);
        // Must come before the subclass's setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The window's size is set here, because installing the content resets a floating window to
     * wrap its content.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
