/*
 * Abstract Dialog base that sets the methods subclasses must supply: connection and title text, a
 * text input with focus and select-all helpers, a touch-outside cancel switch, and a click
 * callback. The three constructors pass straight through to Dialog. OnClickItemListen receives the
 * dialog itself, so a handler can read getInputText or dismiss it.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Dialog界面规范接口
 *
 */
public abstract class IDialog extends Dialog  {
    public IDialog(Context context) {
        super(context);
    }

    public IDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected IDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public abstract void setConnectMessage(String macAddress);

    public abstract void setTitleMessage(String titleMessage);

    public abstract void setOnCLickListen(OnClickItemListen onClickItemListen);

    public abstract void requestInput();

    public abstract void setConnectSelectAll();

    public abstract void setCanceledOnTouch(boolean cancledOnTouch);

    public abstract String getInputText();

    public abstract EditText getEditText();

    public abstract void showAndRequestInput();

    public interface OnClickItemListen{
        void onOtherBtnMessageClick(IDialog dialog, Integer which, String text);

        void onCancleClick(IDialog dialog);
    }



}
