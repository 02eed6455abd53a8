/*
 * Edits label paper settings through six AttributeViewItem rows: width and height in millimetres,
 * print direction and paper interval as radio groups, and print density and speed as unitless
 * values. initView builds the rows with default setups, then initData overwrites them with the
 * attributes loaded from PaperBiz. Tapping a value opens an input dialog that writes the typed
 * number back into its row, while radio changes are copied into the orientation and paper fields.
 * Each finish call reads all six values back and saves them as one PaperAttBO before closing.
 */
package com.project.aimotech.m110.setting.papersetting;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.basicres.widget.AttributeViewItem;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;
import com.project.aimotech.m110.setting.papersetting.biz.PaperBiz;
import com.project.aimotech.m110.setting.papersetting.biz.PaperBizImp;

public class PaperSettingActivity extends BaseActivity implements AttributeViewItem.AttributeViewItemCallBack {


    // 横向打印 或者竖向打印
    public int orientation;
    // 纸张设置
    public int paper;
    public static final String UNIT_MM = "mm";
    public static final String UNIT_NULL = "";
    public AttributeViewItem item1;
    public AttributeViewItem item2;
    public AttributeViewItem item3;
    public AttributeViewItem item4;
    public AttributeViewItem item5;
    public AttributeViewItem item6;

    /**
     * Reads and writes the stored attributes; used once on start and once on finish.
     */
    PaperBiz paperBizImp = new PaperBizImp();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label_set);
        initToolBar();
        initView();
        // initView must come first because initData writes into the rows it looks up.
        initData();
    }


    private void initView() {
        item1 = findViewById(R.id.it_1);
        item2 = findViewById(R.id.it_2);
        item3 = findViewById(R.id.it_3);
        item4 = findViewById(R.id.it_4);
        item5 = findViewById(R.id.it_5);
        item6 = findViewById(R.id.it_6);
        item1.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item2.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item3.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_RADIOGROUP);
        item4.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_RADIOGROUP);
        item5.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item6.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        // All six rows report to this activity, so every callback below compares the item
        // reference to tell them apart.
        item1.setCallBack(this);
        item2.setCallBack(this);
        item3.setCallBack(this);
        item4.setCallBack(this);
        item5.setCallBack(this);
        item6.setCallBack(this);

        item1.setItemName(getString(R.string.dialog_label_width));
        // setDensity and setRate later call initValueTextView again with the loaded value in the
        // first slot and the same other arguments, while width and height are instead overwritten
        // with setValueToOrDeCreaseTextView in initData.
        item1.initValueTextView(50, 300, 1, UNIT_MM);

        item2.setItemName(getString(R.string.dialog_label_height));
        item2.initValueTextView(35, 300, 1, UNIT_MM);


        item3.setItemName(getString(R.string.print_direction));
        item3.setRadioGroupArray(getResources().getStringArray(R.array.print_direction), 0);

        item4.setItemName(getString(R.string.paper_interval));
        item4.setRadioGroupArray(getResources().getStringArray(R.array.paper_interval), 2);

        item5.setItemName(getString(R.string.print_density));
        item5.initValueTextView(6, 15, 1, UNIT_NULL);

        item6.setItemName(getString(R.string.print_speed));
        item6.initValueTextView(5, 5, 1, UNIT_NULL);
    }


    /**
     * No extra work is done here; the saved values are read from the rows only in finish.
     */
    @Override
    public void onClickInCrease(AttributeViewItem attributeViewItem, View view) {
    }

    @Override
    public void onClickDeCrease(AttributeViewItem attributeViewItem, View view) {
    }

    /**
     * 显示dialog
     */
    @Override
    public void onClickValueTextView(AttributeViewItem attributeViewItem, View view) {
        // Only the four value rows are matched here; any other item falls through with no dialog.
        if (attributeViewItem == item1) {
            IDialog iDialog = DialogFactory.createDialog(this, "10_1_4");
            iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer pos, String date) {
                    String value = dialog.getInputText();
                    // Empty input returns without dismissing, so the dialog stays open and the row
                    // keeps its value.
                    if (StringUtil.isEmpty(value)) {
                        return;
                    }
                    // The typed text is parsed as a decimal int and pushed into the row, which is
                    // the value finish later reads back.
                    item1.setValueToOrDeCreaseTextView(Integer.parseInt(value));
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });

            // The edit box is filled after showAndRequestInput, so the dialog opens holding the
            // row's current value.
            iDialog.showAndRequestInput();
            iDialog.getEditText().setText("" + item1.getValue());
            iDialog.setConnectSelectAll();

        } else if (attributeViewItem == item2) {
            IDialog iDialog = DialogFactory.createDialog(this, "10_1_6");
            iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer pos, String date) {
                    String value = dialog.getInputText();
                    if (StringUtil.isEmpty(value)) {
                        return;
                    }
                    item2.setValueToOrDeCreaseTextView(Integer.parseInt(value));
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });

            iDialog.showAndRequestInput();
            iDialog.getEditText().setText("" + item2.getValue());
            iDialog.setConnectSelectAll();
        } else if (attributeViewItem == item5) {
            IDialog iDialog = DialogFactory.createDialog(this, "10_1_8");
            iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer pos, String date) {
                    String value = dialog.getInputText();
                    if (StringUtil.isEmpty(value)) {
                        return;
                    }
                    item5.setValueToOrDeCreaseTextView(Integer.parseInt(value));
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });

            iDialog.showAndRequestInput();
            iDialog.getEditText().setText("" + item5.getValue());
            iDialog.setConnectSelectAll();
        } else if (attributeViewItem == item6) {
            IDialog iDialog = DialogFactory.createDialog(this, "10_1_9");
            iDialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer pos, String date) {
                    String value = dialog.getInputText();
                    if (StringUtil.isEmpty(value)) {
                        return;
                    }
                    item6.setValueToOrDeCreaseTextView(Integer.parseInt(value));
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });

            iDialog.showAndRequestInput();
            iDialog.getEditText().setText("" + item6.getValue());
            iDialog.setConnectSelectAll();
        }
    }


    @Override
    public void onCheckedChangedRadioGroup(AttributeViewItem attributeViewItem, View view, int checkId) {
        // checkId is stored unchanged and, once saved, is passed back to setSelectRadioButton by
        // setOrientation and setPaper, so the callback and that setter must use the same numbering
        // for a choice to survive a restart.
        if (attributeViewItem == item3) {
            this.orientation = checkId;
        }
        if (attributeViewItem == item4) {
            this.paper = checkId;
        }
    }

    @Override
    public void onCheckedChanged(AttributeViewItem attributeViewItem, Switch aSwitch) {

    }

    @Override
    public void onRightBackClick(AttributeViewItem attributeViewItem, View view) {

    }

    @Override
    public void onTvItemNameClick(AttributeViewItem attributeViewItem, View view) {

    }

    @Override
    public void finish() {
        // Each row's value is a string parsed back to int; the PaperAttBO constructor takes width,
        // height, orientation, paper, density and rate in that order.
        int width = Integer.parseInt(item1.getValue());
        int height = Integer.parseInt(item2.getValue());
        int density = Integer.parseInt(item5.getValue());
        int rate = Integer.parseInt(item6.getValue());
        PaperAttBO paperAttBO = new PaperAttBO(width, height, orientation, paper, density, rate);
        // Saving happens before super.finish, so any path that closes the activity through finish
        // stores the current rows.
        paperBizImp.setSysAtt(this, paperAttBO);
        super.finish();
    }

    private void initData() {
        // Loads the saved attributes and routes each to its setter; orientation and paper also
        // update the fields so an untouched radio group still saves its loaded value in finish.
        PaperAttBO bo = paperBizImp.getSysAtt(this);
        setLableWidth(bo.getAttWidthMM());
        setLableHeight(bo.getAttHeightMM());
        setOrientation(bo.getAttOrientation());
        setPaper(bo.getAttPaper());
        setDensity(bo.getAttDensity());
        setRate(bo.getAttRate());
    }

    /**
     * Re-initialises the density row with the loaded value as its first argument, keeping 15 and 1
     * from initView.
     */
    public void setDensity(int value) {
        item5.initValueTextView(value, 15, 1, UNIT_NULL);
    }

    public void setRate(int value) {
        item6.initValueTextView(value, 5, 1, UNIT_NULL);
    }

    /**
     * The field is set here as well as the radio button because, within this class,
     * onCheckedChangedRadioGroup is the only other writer and finish saves the field.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        item3.setSelectRadioButton(orientation);
    }

    public void setPaper(int paper) {
        this.paper = paper;
        item4.setSelectRadioButton(paper);
    }


    /**
     * Width and height use the direct value setter instead of re-initialising, so the other
     * arguments given in initView stay in place.
     */
    public void setLableHeight(int value) {
        item2.setValueToOrDeCreaseTextView(value);
    }

    public void setLableWidth(int value) {
        item1.setValueToOrDeCreaseTextView(value);
    }
}
