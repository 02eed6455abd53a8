/*
 * Shows a small dialog without dimming the background that displays one line of text for a
 * connection state. showState maps a state constant to a string and shows the dialog if it is
 * hidden. For success, failure and disconnected it also starts an AutoCloseThread that dismisses
 * the dialog after five seconds. Every showState call interrupts any pending thread first, so only
 * the newest state can trigger the auto close.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.project.aimotech.basicres.R;

public class ConnectStateDialog extends Dialog {

    /**
     * Values accepted by showState; STATE_DISCONNECTING and any unknown value show empty text.
     */
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECT_SUCCESS = 1;
    public static final int STATE_CONNECT_FAILED = 2;
    public static final int STATE_DISCONNECT = 3;
    public static final int STATE_DISCONNECTING = 4;

    private View dialogView;
    private TextView mTvMsg;
    /**
     * The pending auto-close timer, or null when the current state stays open.
     */
    private AutoCloseThread mAutoCloseThread;

    public ConnectStateDialog(Context context) {
        super(context, R.style.basicres_Dialog_Alert_Theme);

        // 设置背景不变暗
        getWindow().setDimAmount(0);
        //得到布局
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_connect_state, null);
        setContentView(dialogView);

        // Must follow setContentView, because findViewById searches the layout that was set.
        initView();


        setCanceledOnTouchOutside(true);
    }

    private void initView() {

        mTvMsg = findViewById(R.id.tv_msg);
    }

    /**
     * 显示连接状态信息
     * @param state
     */
    public void showState (int state) {
        // Cancels the earlier timer so it cannot close the dialog over a newer message.
        if (mAutoCloseThread != null) {
            mAutoCloseThread.interrupt();
            mAutoCloseThread = null;
        }
        String msg = "";
        switch (state) {
            case STATE_CONNECTING:
                msg = getContext().getResources().getString(R.string.dialog_connecting);
                break;
            case STATE_CONNECT_SUCCESS:
                msg = getContext().getResources().getString(R.string.dialog_connect_success);
                mAutoCloseThread = new AutoCloseThread();
                mAutoCloseThread.start();
                break;
            case STATE_CONNECT_FAILED:
                msg = getContext().getResources().getString(R.string.dialog_connect_failed);
                mAutoCloseThread = new AutoCloseThread();
                mAutoCloseThread.start();
                break;
            case STATE_DISCONNECT:
                msg = getContext().getResources().getString(R.string.dialog_disconnect);
                mAutoCloseThread = new AutoCloseThread();
                mAutoCloseThread.start();
                break;
            // No text and no timer, so the dialog stays open until another state arrives or the
            // user touches outside it.
            case STATE_DISCONNECTING:
            default:
                break;
        }

        mTvMsg.setText(msg);

        if (!isShowing()) {
            show();
        }
    }

    /**
     * Waits five seconds on its own thread and then closes the dialog unless it is interrupted
     * first.
     */
    private class AutoCloseThread extends Thread{
        @Override
        public void run() {
            super.run();

            try {
                Thread.sleep(5 * 1000L);
            } catch (InterruptedException e) {
                // 被新状态取消，不再自动关闭
                return;
            }

            // This check and dismiss run on the timer thread; Dialog.dismiss hands the work to the
            // dialog's own thread when it is called from another one.
            if(ConnectStateDialog.this.isShowing()){
                ConnectStateDialog.this.dismiss();
            }
        }
    }
}
