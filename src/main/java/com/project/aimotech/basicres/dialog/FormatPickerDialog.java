/*
 * Shows a bottom dialog with a single non-looping wheel that lists date or time format strings
 * from resource arrays, picked by the type passed to the constructor. Confirm reports the wheel
 * index and its matching string to OnFormatSelectedListener and then dismisses; cancel only
 * dismisses. setSelected moves the wheel to a given index.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.widget.Button;

import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.widget.loopview.LoopView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FormatPickerDialog extends BottomDialog {

    /**
     * Type codes for the constructor; any other value leaves the list empty.
     */
    public static final int FORMAT_DATE = 1;
    public static final int FORMAT_TIME = 2;

    private LoopView mLoopViewFormat;
    private Button mBtnNegative;
    private Button mBtnPositive;

    private List<String> mListFormat;
    private OnFormatSelectedListener mOnFormatSelectedListener;

    public FormatPickerDialog(Context context, int type) {
        super(context);

        setContentView(R.layout.dialog_format_picker);

        initView();
        initData(type);
        initEvent();
    }



    private void initView() {
        mLoopViewFormat = findViewById(R.id.loopview_format);
        mLoopViewFormat.setItemsVisibleCount(7);
        mLoopViewFormat.setLoopEnable(false);

        mBtnNegative = findViewById(R.id.btn_negative);
        mBtnPositive = findViewById(R.id.btn_positive);
    }

    private void initData(int type) {
        // Known types replace this with the resource list; only the default case keeps the empty
        // list.
        mListFormat = new ArrayList<>();
        switch (type){
            case FORMAT_DATE:
                // Arrays.asList returns a fixed-size view, so the list cannot grow later.
                mListFormat = Arrays.asList(ResourceUtil.getStringArray(R.array.format_date));
                break;

            case FORMAT_TIME:
                mListFormat = Arrays.asList(ResourceUtil.getStringArray(R.array.format_time));
                break;

            default:
                break;
        }

        mLoopViewFormat.setItems(mListFormat);
    }

    private void initEvent() {
        mBtnNegative.setOnClickListener((v) -> {
            if (this.isShowing()) {
                this.dismiss();
            }
        });

        mBtnPositive.setOnClickListener((v) -> {
            if (mOnFormatSelectedListener != null) {
                // The index and the string both come from the same selected item, so they always
                // match.
                mOnFormatSelectedListener.onFormatSelected(mLoopViewFormat.getSelectedItem(),
                        mListFormat.get(mLoopViewFormat.getSelectedItem()));
            }
            // Dismisses without the isShowing check that the cancel button makes.
            this.dismiss();
        });
    }

    /**
     * position is a zero-based index into the current format list.
     */
    public void setSelected(int position){
        mLoopViewFormat.setCurrentPosition(position);
    }

    public void setOnFormatSelectedListener(OnFormatSelectedListener onFormatSelectedListener) {
        mOnFormatSelectedListener = onFormatSelectedListener;
    }

    public interface  OnFormatSelectedListener{
        void onFormatSelected (int position, String format);
    }
}
