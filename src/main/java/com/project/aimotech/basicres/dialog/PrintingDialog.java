/*
 * Shows a centered dialog that ignores outside touches, with a frame animation and a printing
 * label that can show progress as pages done over total. The animation starts when the views are
 * built in onCreate() and stops in onStop(). The label view exists only after onCreate(), which
 * Dialog.show() triggers on first display.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basicres.R;

public class PrintingDialog extends Dialog {
    private ImageView mImageView;
    private Context mContext;
    private int mAmount;
    private int mPageCount;

    private TextView mTvPage;

    public PrintingDialog(Context context) {
        super(context, R.style.ios_alert_view_Dialog_Theme);
        this.mContext = context;
    }

    /**
     * amount is the total used as the denominator of the progress text.
     */
    public PrintingDialog(Context context, int amount) {
        super(context, R.style.ios_alert_view_Dialog_Theme);
        this.mContext = context;
        this.mAmount = amount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_printing_view);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mTvPage = findViewById(R.id.tv_page);
        mTvPage.setText(mContext.getResources().getString(R.string.printing));
        mImageView = findViewById(R.id.animation_iv);
        mImageView.setImageResource(R.drawable.printing_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
        animationDrawable.start();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mImageView is set in onCreate(), which runs before the dialog can be stopped.
        AnimationDrawable animationDrawable = (AnimationDrawable) mImageView.getDrawable();
        animationDrawable.stop();
    }

    public void setAmount(int amount) {
        this.mAmount = amount;
    }

    public void setPrintPageCount(int pageCount) {
        this.mPageCount = pageCount;
        // Needs mTvPage, so call this only after show(). With amount 5 and pageCount 2, the label
        // becomes the printing text followed by " 2/5". setAmount() alone does not refresh the
        // label.
        mTvPage.setText(mContext.getResources().getString(R.string.printing) + " " + mPageCount + "/" + mAmount);
    }

}
