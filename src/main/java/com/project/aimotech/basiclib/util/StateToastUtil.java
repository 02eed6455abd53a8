/*
 * Shows a short custom toast centered on screen by inflating util_toast_center and putting the
 * text into its tv_text label. Each call builds a new Toast and never cancels earlier ones, so
 * rapid calls queue one after another.
 */
package com.project.aimotech.basiclib.util;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.project.aimotech.basiclib.LibraryKit;
import com.project.aimotech.basiclib.R;

/**
 *  错误提示框
 */

public class StateToastUtil {

    public static void toastCenter(String string){
        Toast errorToast = new Toast(LibraryKit.getContext());
        View errorView = View.inflate(LibraryKit.getContext(), R.layout.util_toast_center,null);
        TextView tvText = errorView.findViewById(R.id.tv_text);

        tvText.setText(string);
        errorToast.setView(errorView);
        errorToast.setGravity(Gravity.CENTER,0,0);
        errorToast.setDuration(Toast.LENGTH_SHORT);
        errorToast.show();
    }
}
