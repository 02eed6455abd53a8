/*
 * Edits the stroke style and dash width of the line element selected in
 * MainActivity.mEflContainer. showViewAttr acts only when the selected view is a DragLineView. It
 * loads the style into the radio group, hides or shows the dash-width row, and loads the dash
 * width, and only then attaches the listeners that push changes back through the container. Style
 * 1 is solid and 2 is dotted, and the dash-width row is visible only for style 2. The dash width
 * can be stepped with the adjuster or typed into an input dialog.
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.RadioGroup;

import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragLineView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class LineAttr extends Attr {

    private RadioGroup mRgLineStyle;
    private ConstraintLayout mClDashWidth;
    NumberAdjuster mNaDashWidth;

    public LineAttr(Context context) {
        super(context);
        setContentView(R.layout.main_expand_line_attr);
        initLineStyle();
        initDashWidth();
    }

    private void initLineStyle() {
        mRgLineStyle = findViewById(R.id.rg_line_style);
    }

    private void initLineStyleE() {
        // Each pick also toggles the dash-width row so that it stays visible only while the dotted
        // style is chosen. Ids other than the two buttons change nothing.
        mRgLineStyle.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_line_solid:
                    MainActivity.mEflContainer.setLineStyle(1);
                    mClDashWidth.setVisibility(View.GONE);
                    break;
                case R.id.rb_line_dotted:
                    MainActivity.mEflContainer.setLineStyle(2);
                    mClDashWidth.setVisibility(View.VISIBLE);
                    break;
            }
        });
    }

    public void initDashWidth() {
        mClDashWidth = findViewById(R.id.cl_dash_width);
        mNaDashWidth = findViewById(R.id.na_dash_width);
    }

    public void initDashWidthE() {
        mNaDashWidth.setOnValueChangeListener(value -> {
            MainActivity.mEflContainer.setDashWidth(value);
        });
        // 手动输入
        mNaDashWidth.setOnClickInputListener(() -> {
            IDialog iDialog = DialogFactory.createDialog(mContext, "4_1_2");
            iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onCancleClick(IDialog dialog) {
                    // 不处理
                }

                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer type, String extra) {
                    String tvInputContent = dialog.getInputText();
                    // An empty entry returns without dismissing, so the dialog stays open for
                    // another try. A non-empty entry is written into the adjuster and announced
                    // through notifyValueChange, rather than sent to the container here.
                    if (StringUtil.isEmpty(tvInputContent)) {
                        return;
                    }
                    mNaDashWidth.setValue(Float.parseFloat(tvInputContent));
                    mNaDashWidth.notifyValueChange();
                    dialog.dismiss();
                }
            });
            iDialog.showAndRequestInput();
            // The prefill is set after showAndRequestInput and is cut to an integer, so a width of
            // 2.7 shows as 2.
            iDialog.getEditText().setText((int) mNaDashWidth.getValue() + "");
            iDialog.setConnectSelectAll();
        });
    }

    @Override
    public void showViewAttr() {
        DragView dragView = MainActivity.mEflContainer.getView();
        if (dragView instanceof DragLineView) {
            DragLineView dragLineView = (DragLineView) dragView;
            switch (dragLineView.getLineStyle()) {
                case 1:
                    setLineStyle(1);
                    mClDashWidth.setVisibility(View.GONE);
                    break;
                case 2:
                    setLineStyle(2);
                    mClDashWidth.setVisibility(View.VISIBLE);
                    break;
            }
            initLineStyleE();
            // Widths below 1 load as 1, so a stored 0 or 0.5 shows as 1 in the adjuster.
            mNaDashWidth.setValue(dragLineView.getDashWidth() < 1 ? 1 : dragLineView.getDashWidth());
            initDashWidthE();
        }
    }

    protected void setLineStyle(int lineStyle) {
        switch (lineStyle) {
            case 1:
                mRgLineStyle.check(R.id.rb_line_solid);
                break;
            case 2:
                mRgLineStyle.check(R.id.rb_line_dotted);
                break;
        }
    }
}
