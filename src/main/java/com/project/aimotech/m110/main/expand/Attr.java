/*
 * Attribute panel for the element currently selected in the editor, shared by subclasses that each
 * inflate their own layout. Each feature has a pair of methods: initX() looks up its widgets in
 * mView, and initXE() attaches listeners that write changes into the selected element through the
 * static MainActivity.mEflContainer. showViewAttr() reads the selected DragView, fills only the
 * widget groups whose initX() ran (their fields are non-null), and then attaches their listeners.
 * Results from the font and Excel screens come back to MainActivity through
 * startActivityForResult. onTextResult() and setTextSize() let outside code push values back into
 * the panel.
 */
package com.project.aimotech.m110.main.expand;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.dialog.ListPickerDialog;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.excel.ExcelListActivity;
import com.project.aimotech.m110.setting.font.FontManageActivity;
import com.project.aimotech.m110.util.ClickUtils;

public class Attr {
    /**
     * Font id sent to the font manager before the element's own font id is known.
     */
    private static final long DEFAULT_TYPEFACE_ID = 0L;
    protected Context mContext;
    protected MainActivity mActivity;
    protected NumberAdjuster mNaTextSize;
    NumberAdjuster mNaProgress;
    private ImageView mIvPrev;
    private ImageView mIvNext;
    private ImageView mIvFrontPage;
    private ImageView mIvPrevPage;
    private ImageView mIvNextPage;
    private ImageView mIvRearPage;
    protected View mView;
    private TextView mTvTypeface;
    private TextView mTvContent;
    private TextView mTvNumber;
    private TextView mTvExcelName;
    private TextView mTvExcelCol;
    private TextView mTvExcelPage;
    private ConstraintLayout mClTypeface;
    protected RadioGroup mRgAligment;
    private RadioGroup mRgDataType;
    private CheckBox mCbBold;
    private CheckBox mCbItalic;
    private CheckBox mCbUnderline;
    private CheckBox mCbStrickout;
    /**
     * Radio button id of the last data type that was accepted; a rejected choice (no Excel file
     * loaded, or content that cannot be incremented) is undone by re-checking this id.
     */
    private int mLastSelectedId;
    private String mExcelUsing;
    //区分文本大小设置是手动设置还是绑定控件修改
    private boolean mIsManual;
    private int mViewType;
    private LinearLayout mLlProgress;
    private LinearLayout mLlExcel;

    /**
     * The context must be the MainActivity, because it is cast directly; any other context throws
     * ClassCastException here.
     */
    public Attr(Context context) {
        mContext = context;
        mActivity = (MainActivity) mContext;
    }

    /**
     * Must run before any initX() call, because findViewById() searches mView. With a null root
     * the inflater ignores attachToRoot and returns the layout's own root view.
     */
    protected void setContentView(int layoutId) {
        mView = LayoutInflater.from(mContext).inflate(layoutId, null, true);
    }

    protected void initTypeface() {
        mClTypeface = findViewById(R.id.cl_typeface);
        mTvTypeface = findViewById(R.id.tv_typeface_name);
    }

    /**
     * Opens the font manager with request code 61736 and the default id; setTypeface() later
     * replaces this listener with one carrying the element's font id.
     */
    protected void initTypefaceE() {
        mClTypeface.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("typeface", DEFAULT_TYPEFACE_ID);
            mActivity.startActivityForResult(FontManageActivity.class,
                    61736, bundle);
        });
    }

    /**
     * Until initTextSizeE() replaces it, this listener forwards every value, including values set
     * through setTextSize().
     */
    protected void initTextSize() {
        mNaTextSize = mView.findViewById(R.id.na_text_size);
        mNaTextSize.setOnValueChangeListener(value ->
                MainActivity.mEflContainer.setTextSize(value));
    }

    /**
     * While mIsManual is true, value changes are not forwarded. Only setTextSize() sets it, and
     * clears it again after updating the adjuster.
     */
    protected void initTextSizeE() {
        mNaTextSize.setOnValueChangeListener(value -> {
            if (!mIsManual)
                MainActivity.mEflContainer.setTextSize(value);
        });
    }

    /**
     * Each of the underline and strike-out boxes gets the paint flag for the effect it toggles, so
     * its own label is drawn with that effect.
     */
    protected void initTextStyle() {
        mCbBold = mView.findViewById(R.id.rb_bold);
        mCbItalic = mView.findViewById(R.id.rb_italic);
        mCbUnderline = mView.findViewById(R.id.rb_underline);
        mCbStrickout = mView.findViewById(R.id.rb_strickout);
        mCbUnderline.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mCbStrickout.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    protected void initTextStyleE() {
        mCbBold.setOnCheckedChangeListener((buttonView, isChecked) ->
                MainActivity.mEflContainer.setBold(isChecked));
        mCbItalic.setOnCheckedChangeListener((buttonView, isChecked) ->
                MainActivity.mEflContainer.setItalic(isChecked));
        mCbUnderline.setOnCheckedChangeListener((buttonView, isChecked) ->
                MainActivity.mEflContainer.setUnderLine(isChecked));
        mCbStrickout.setOnCheckedChangeListener((buttonView, isChecked) ->
                MainActivity.mEflContainer.setStrickout(isChecked));
    }

    protected void initAlignment() {
        mRgAligment = findViewById(R.id.rg_alignment);
    }

    /**
     * Maps the buttons to the container's alignment codes: left 0, right 1, center 2;
     * setTextAlignment() uses the same codes in reverse.
     */
    protected void initAlignmentE() {
        mRgAligment.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_alignment_center:
                    MainActivity.mEflContainer.setTextAligment(2);
                    break;
                case R.id.rb_alignment_left:
                    MainActivity.mEflContainer.setTextAligment(0);
                    break;
                case R.id.rb_alignment_right:
                    MainActivity.mEflContainer.setTextAligment(1);
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Looks up the data-source widgets and wires the controls that do not depend on the selected
     * element: the progress input dialog, the Excel file and column pickers, and the step and page
     * buttons.
     */
    protected void initDataType() {

        mRgDataType = findViewById(R.id.rg_data_type);
        mLlProgress = findViewById(R.id.ll_progress);
        mLlExcel = findViewById(R.id.ll_excel);
        mIvPrev = findViewById(R.id.iv_prev);
        mIvNext = findViewById(R.id.iv_next);
        mNaProgress = findViewById(R.id.na_progress);
        // Tapping the value opens an input dialog; an empty entry returns without dismissing it,
        // otherwise the number updates both the adjuster and the element.
        mNaProgress.setOnClickInputListener(() -> {
            IDialog dialog = DialogFactory.createDialog(mContext, "1_2_7_1");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onCancleClick(IDialog dialog) {

                }

                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer anInt, String message) {
                    String inputText = dialog.getInputText();
                    if (StringUtil.isEmpty(inputText)) {
                        return;
                    }
                    int value = Integer.parseInt(inputText);
                    mNaProgress.setValue(value);
                    MainActivity.mEflContainer.setProgress(value);
                    dialog.dismiss();
                }
            });
            dialog.show();
        });
        mTvExcelName = findViewById(R.id.tv_excel_name);
        mTvExcelCol = findViewById(R.id.tv_tv_col_name);
        mIvFrontPage = findViewById(R.id.iv_excel_front);
        mIvPrevPage = findViewById(R.id.iv_excel_prev);
        mIvNextPage = findViewById(R.id.iv_excel_next);
        mIvRearPage = findViewById(R.id.iv_excel_rear);
        mTvNumber = findViewById(R.id.tv_number);
        mTvExcelPage = findViewById(R.id.tv_excel_page);
        // The Excel list is opened only from the permission callback, with request code 35;
        // storage permissions are requested under code 4097.
        findViewById(R.id.cl_excel).setOnClickListener(v -> {
            mActivity.setPermissionEvent(() -> {
                mActivity.startActivityForResult(ExcelListActivity.class, 35, null);
            });
            mActivity.requestPermission(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    mActivity.getResources().getString(R.string.permission_write),
                    4097, mActivity.getPermissionEvent());
        });
        findViewById(R.id.cl_colname).setOnClickListener(v -> {
            // The picker lists the container's column names. The chosen value selects the column,
            // and the label then shows the column name the container reports.
            ListPickerDialog dialog = new ListPickerDialog(mActivity, MainActivity.mEflContainer.getColNameList());
            dialog.setOnListSelectedListener(value -> {
                MainActivity.mEflContainer.setExcelCol(value);
                mTvExcelCol.setText(MainActivity.mEflContainer.getExcelColName());
            });
            dialog.show();
        });
        // The DragView is fetched before stepping and read afterwards, so the labels show the
        // result of the step, e.g. the progress number after prev().
        mIvPrev.setOnClickListener(v -> {
            DragView dragView = MainActivity.mEflContainer.getView();
            MainActivity.mEflContainer.prev();
            mTvNumber.setText(dragView.getProgressData() + "");
            mTvContent.setText(dragView.getContent());
        });
        mIvNext.setOnClickListener(v -> {
            DragView dragView = MainActivity.mEflContainer.getView();
            MainActivity.mEflContainer.next();
            mTvNumber.setText(dragView.getProgressData() + "");
            mTvContent.setText(dragView.getContent());
        });
        // Page buttons move through the Excel rows via next(), prev(), front() and rear(), then
        // show the element's new content and the container's page text.
        mIvNextPage.setOnClickListener(v -> {
            DragView dragView = (DragView) MainActivity.mEflContainer.getView();
            MainActivity.mEflContainer.next();
            mTvContent.setText(dragView.getContent());
            mTvExcelPage.setText(MainActivity.mEflContainer.getPage());
        });
        mIvPrevPage.setOnClickListener(v -> {
            DragView dragView = (DragView) MainActivity.mEflContainer.getView();
            MainActivity.mEflContainer.prev();
            mTvContent.setText(dragView.getContent());
            mTvExcelPage.setText(MainActivity.mEflContainer.getPage());
        });
        mIvFrontPage.setOnClickListener(v -> {
            DragView dragView = (DragView) MainActivity.mEflContainer.getView();
            MainActivity.mEflContainer.front();
            mTvContent.setText(dragView.getContent());
            mTvExcelPage.setText(MainActivity.mEflContainer.getPage());
        });
        mIvRearPage.setOnClickListener(v -> {
            DragView dragView = (DragView) MainActivity.mEflContainer.getView();

            MainActivity.mEflContainer.rear();
            mTvContent.setText(dragView.getContent());
            mTvExcelPage.setText(MainActivity.mEflContainer.getPage());
        });
    }

    /**
     * Records the currently checked button as the fallback, then reacts to data-type changes.
     */
    protected void initDataTypeE(DragView dragView) {
        mLastSelectedId = mRgDataType.getCheckedRadioButtonId();
        mRgDataType.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_dataType_excel:
                    // This runs as the permission callback. If an Excel file is already loaded,
                    // the mode switches at once; otherwise the radio group is put back to the
                    // previous choice and the Excel list is opened.
                    mActivity.setPermissionEvent(() -> {
                        // Returns without doing anything when ClickUtils.isFastClick() is false.
                        if (!ClickUtils.isFastClick())
                            return;
                        if (MainActivity.mEflContainer.getExcel() != null) {
                            setDataType(DragView.DATA_TYPE_EXCEL, true);
                            mLastSelectedId = R.id.rb_dataType_excel;
                            return;
                        }
                        mRgDataType.check(mLastSelectedId);//清除、进入列表 则恢复
                        mActivity.startActivityForResult(ExcelListActivity.class, 35, null);
                    });
                    mActivity.requestPermission(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            mActivity.getResources().getString(R.string.permission_write),
                            4097, mActivity.getPermissionEvent());

                    break;
                case R.id.rb_dataType_manual:
                    setDataType(DragView.DATA_TYPE_MANUAL);
                    mLastSelectedId = R.id.rb_dataType_manual;
                    MainActivity.mEflContainer.setManualMode();
                    break;
                case R.id.rb_dataType_progress:
                    // setProgressMode() returns false when the content cannot be incremented; a
                    // toast is then shown and the previous button is re-checked, which re-enters
                    // this listener for that button.
                    if (MainActivity.mEflContainer.setProgressMode()) {
                        setDataType(DragView.DATA_TYPE_PROGRESS, false);
                        mTvNumber.setText(dragView.getProgressData() + "");
                        // The progress row sits two levels below a NestedScrollView; the scroll is
                        // posted so it runs after the now-visible row has been laid out.
                        NestedScrollView scrollView = (NestedScrollView) mLlProgress.getParent().getParent();
                        scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
                        mLastSelectedId = R.id.rb_dataType_progress;
                    } else {
                        ToastUtil.toastCenter(mContext.getResources().getString(R.string.current_content_has_no_incremental));
                        mRgDataType.check(mLastSelectedId);
                    }
                    break;
                default:
                    break;
            }
        });
        // Casts the adjuster's value to int before setting the element's progress.
        mNaProgress.setOnValueChangeListener(value -> {
            MainActivity.mEflContainer.setProgress((int) value);
        });
    }

    protected void initContent() {
        mTvContent = findViewById(R.id.tv_content);
    }

    protected void initContentE() {
        // Opens MainActivity's input overlay; here the entered text is only written to the content
        // label.
        findViewById(R.id.cl_content).setOnClickListener(v -> {
            mActivity.inputSupernatant((content) -> {
                mTvContent.setText(content);
                return null;
            });
        });

    }

    public View getView() {
        return mView;
    }

    /**
     * Generic lookup in the inflated layout. The cast is unchecked, so assigning the result to the
     * wrong widget type throws ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    protected final <T extends View> T findViewById(@IdRes int id) {
        return (T) mView.findViewById(id);
    }

    /**
     * Returns at once when nothing is selected. Each block is skipped when its widgets were never
     * looked up, so a subclass chooses its sections by which initX() methods it calls.
     */
    public void showViewAttr() {
        DragView dragView = MainActivity.mEflContainer.getView();
        if (dragView == null)
            return;
        //字体
        if (mTvTypeface != null) {
            // This runs before setTypeface(), so the click listener carrying the element's id
            // replaces the default one.
            initTypefaceE();
            setTypeface(dragView.getTypefaceId());
        }
        //文字大小
        if (mNaTextSize != null) {
            // The size is set before initTextSizeE() installs the guarded listener.
            mNaTextSize.setValue(dragView.getTextSize());
            initTextSizeE();
        }
        //对齐方式
        if (mRgAligment != null) {
            setTextAlignment(dragView.getTextAligmentC());
            initAlignmentE();
        }
        //字体样式
        if (mCbBold != null) {
            mCbBold.setChecked(dragView.isBold());
            mCbItalic.setChecked(dragView.isItalic());
            mCbStrickout.setChecked(dragView.isStrickout());
            mCbUnderline.setChecked(dragView.isUnderline());
            initTextStyleE();
        }
        //内容
        if (mTvContent != null) {
            // The content here and the progress values below are re-read from the container rather
            // than taken from dragView.
            mTvContent.setText(MainActivity.mEflContainer.getView().getContent());
            initContentE();
        }
        //数据来源
        if (mRgDataType != null) {
            setDataType(dragView.getDataType(), true);//在监听器监听前设置，避免入监听器再点一次。
            // Progress and number are shown before initDataTypeE() records the checked button as
            // mLastSelectedId.
            mNaProgress.setValue(MainActivity.mEflContainer.getView().getProgress());
            mTvNumber.setText(String.valueOf(MainActivity.mEflContainer.getView().getProgressData()));
            initDataTypeE(dragView);
        }
    }

    /**
     * Applies a font chosen in the font manager to the selected element, then refreshes the label
     * and the picker listener.
     */
    public void onTextResult(long typefaceId) {
        MainActivity.mEflContainer.setTypefaceById(typefaceId);
        setTypeface(typefaceId);
    }

    /**
     * Shows the font name from FileManager and rebinds the picker so it opens with this id in its
     * bundle.
     */
    protected void setTypeface(long typefaceId) {
        mTvTypeface.setText(FileManager.getTypefaceName(typefaceId));
        Bundle bundle = new Bundle();
        bundle.putLong("typeface", typefaceId);
        mClTypeface.setOnClickListener(v -> {
            mActivity.startActivityForResult(FontManageActivity.class, 61736, bundle);
        });
    }

    /**
     * Unknown codes leave the group unchanged.
     */
    protected void setTextAlignment(int align) {
        switch (align) {
            case 0:
                mRgAligment.check(R.id.rb_alignment_left);
                break;
            case 1:
                mRgAligment.check(R.id.rb_alignment_right);
                break;
            case 2:
                mRgAligment.check(R.id.rb_alignment_center);
                break;
            default:
                break;
        }
    }

    /**
     * Used from inside the data-type listener, where the matching button is already checked.
     */
    protected void setDataType(int type) {
        setDataType(type, false);
    }

    /**
     * Shows the progress row or the Excel row for the given type, or hides both for manual. With
     * check true it also checks the matching radio button, which runs the data-type listener if
     * one is attached. The Excel case also switches the container to Excel mode, fills the
     * content, file, column and page labels, and scrolls the panel to the end.
     */
    public void setDataType(int type, boolean check) {
        switch (type) {
            case DragView.DATA_TYPE_PROGRESS:
                mLlProgress.setVisibility(View.VISIBLE);
                mLlExcel.setVisibility(View.GONE);
                if (check)
                    mRgDataType.check(R.id.rb_dataType_progress);
                break;
            case DragView.DATA_TYPE_EXCEL:
                mLlProgress.setVisibility(View.GONE);
                mLlExcel.setVisibility(View.VISIBLE);
                MainActivity.mEflContainer.setExcelMode();
                mTvContent.setText(MainActivity.mEflContainer.getContent());
                mTvExcelName.setText(MainActivity.mEflContainer.getExcel());
                mTvExcelCol.setText(MainActivity.mEflContainer.getColName());
                mTvExcelPage.setText(MainActivity.mEflContainer.getPage());
                if (check)
                    mRgDataType.check(R.id.rb_dataType_excel);
                mActivity.scrollExpandToEnd();
                break;
            case DragView.DATA_TYPE_MANUAL:
                mLlProgress.setVisibility(View.GONE);
                mLlExcel.setVisibility(View.GONE);
                if (check)
                    mRgDataType.check(R.id.rb_dataType_manual);
                break;
            default:
                break;
        }

    }

    /**
     * Lets outside code mirror a size change into the adjuster. mIsManual is raised only around
     * setValue, so the guarded listener does not send the same size back. Does nothing when this
     * panel has no size adjuster.
     */
    public void setTextSize(int textSize) {
        if (mNaTextSize != null) {
            mIsManual = true;
            mNaTextSize.setValue(textSize);
            mIsManual = false;
        }
    }

    public void onDestroy() {

    }
}
