/*
 * Keeps one alert dialog in a static field and attaches each new one to whichever activity is on
 * top of ActivityStack when show() runs. A default dialog is built from string resources when the
 * class loads. Each show() call dismisses the current dialog and builds a replacement through
 * create(), where the second argument becomes the message body. It then shows the new dialog and,
 * if asked, schedules its dismissal.
 */
package com.project.aimotech.basicres.dialog;

import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.ui.activity.ActivityStack;
import com.project.aimotech.basicres.ui.activity.BaseActivity;

public class PrintStateViewDialog {
    private static BaseActivity nowActivity;

    static {
        // The activity is read when the class is first loaded and again each time show() is
        // called, so each new dialog is attached to the activity on top at that moment.
        nowActivity = ActivityStack.getTop();
    }

    private static IDialog dialog = new IOSAlertViewDialog(nowActivity,
            IOSAlertViewDialog.IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
            ActivityStack.getTop().getString(R.string.dialog_cover_opened),
            ActivityStack.getTop().getString(R.string.dialog_cover_opened_content),
            ActivityStack.getTop().getString(R.string.dialog_cancel_i_know));

    public static void show(String title, String cancel,boolean autoDismiss) {
        // The old dialog is dismissed here because create() overwrites the only reference to it.
        dialog.dismiss();
        nowActivity = ActivityStack.getTop();
        create(title, cancel);
        dialog.show();
       if (autoDismiss) autoDismiss();
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static void autoDismiss() {
        // The lambda reads the static field when it runs, so if show() is called again within
        // those 10000 ms, this timer dismisses the newer dialog.
        nowActivity.getWindow().getDecorView().postDelayed(() -> {
            dialog.dismiss();
        }, 10000);
    }

    private static void create(String title, String content) {
        dialog = new IOSAlertViewDialog(nowActivity,
                IOSAlertViewDialog.IOSAlertViewDialogStyle.ORIENTATION_HORIZONTAL,
                title, content, ActivityStack.getTop().getString(R.string.dialog_cancel_i_know));
    }
}
