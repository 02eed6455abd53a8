/*
 * Shows the same centered custom toast as StateToastUtil but keeps the latest one in mToast, so
 * each new message first cancels the previous one and at most one is visible at a time.
 */
package com.project.aimotech.basiclib.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.R;

/**
 * Toast封装，只显示一个可取消的Toast
 */

public class ToastUtil {

    /**
     * The toast shown last; it is kept only so it can be cancelled, and is replaced on every call.
     */
    private static Toast mToast;

    public static void toastCenter(String string){
        // Cancelling first stops the old toast from running out its full duration before the new
        // one appears.
        cancel();
        mToast = new Toast(LibraryKit.getContext());
        View errorView = View.inflate(LibraryKit.getContext(), R.layout.util_toast_center,null);
        TextView tvText = errorView.findViewById(R.id.tv_text);

        tvText.setText(string);
        mToast.setView(errorView);
        mToast.setGravity(Gravity.CENTER,0,0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * 取消显示mToast
     */
    public static void cancel () {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
