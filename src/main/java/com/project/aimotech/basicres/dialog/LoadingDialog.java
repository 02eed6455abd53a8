/*
 * Shows a centered dialog with a text line and a frame animation. The animation starts in show()
 * and stops in onStop(). Taps outside the window do not close it.
 */
package com.project.aimotech.basicres.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basicres.R;

public class LoadingDialog extends Dialog {
    private Context context;
    private String mContent;
    private TextView textView;
    private AnimationDrawable mAnimationDrawable;
    private ImageView imageView;


    public LoadingDialog(Context context) {
        super(context, R.style.ios_alert_view_Dialog_Theme);
        this.context = context;
    }

    public LoadingDialog(Context context, String content) {
        super(context, R.style.ios_alert_view_Dialog_Theme);
        this.context = context;
        this.mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_loading_view);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        textView = findViewById(R.id.tv_content);
        // A null content leaves the layout's own text in place.
        if (mContent != null) {
            textView.setText(mContent);
        }
        imageView = findViewById(R.id.animation_iv);
        imageView.setImageResource(R.drawable.loading_animlist);
        // The cast holds only because loading_animlist is an animation-list drawable.
        mAnimationDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first call, which creates mAnimationDrawable before
        // start() uses it.
        super.show();
        mAnimationDrawable.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the animation here halts its frame updates once the dialog stops being shown.
        mAnimationDrawable.stop();

    }

    /**
     * @param content 动态设置内容
     */
    public void setContentText(String content) {
        // textView is assigned in initView, so this only works after the dialog has been shown
        // once.
        textView.setText(content);
    }

}
