/*
 * Shows a bottom dialog with a non-looping wheel of strings. Everything is wired in the
 * constructor rather than in onCreate. Confirming reports the selected index and then closes the
 * dialog; cancelling only closes it.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.List;

public class ListPickerDialog extends BottomDialog {

    private TextView mTvTitle;
    private Button mBtnNegative;
    private Button mBtnPositive;
    private LoopView mLoopViewList;

    private OnListSelectedListener mListSelectedListener;

    public ListPickerDialog(Context context, List<String> stringList) {
        super(context);
        setContentView(R.layout.dialog_list_picker);
        initView();
        initData(stringList);
        initEvent();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mBtnNegative = findViewById(R.id.btn_negative);
        mBtnPositive = findViewById(R.id.btn_positive);

        // 创建列表循环滚动的View
        mLoopViewList = findViewById(R.id.loopview_list);
        // Seven rows are visible at once; with looping off, the wheel stops at the first and last
        // items.
        mLoopViewList.setItemsVisibleCount(7);
        mLoopViewList.setLoopEnable(false);
    }

    private void initData(List<String> stringList) {
        // 设定列表滚动选项的值
        mLoopViewList.setItems(stringList);
    }

    private void initEvent() {
        mTvTitle.setText(ResourceUtil.getString(R.string.column_name));
        ListPickerDialog dialog = this;
        // Dismisses only if the dialog is showing and never calls the listener.
        mBtnNegative.setOnClickListener(view -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // The listener gets the selected position, not its text, and runs before the dialog is
        // dismissed.
        mBtnPositive.setOnClickListener(view -> {
            if (mListSelectedListener != null) {
                mListSelectedListener.onListSelected(mLoopViewList.getSelectedItem());
            }
            dialog.dismiss();
        });
    }

    /**
     * Read at click time, so it may be set after the dialog is shown; null just skips the
     * callback.
     */
    public void setOnListSelectedListener(OnListSelectedListener listener) {
        this.mListSelectedListener = listener;
    }

    public interface OnListSelectedListener {
        void onListSelected(int position);
    }
}
