/*
 * Collects print settings through five inherited rows: the printer name, steppers for density
 * (1–15, default 6), page (from 1) and copy count (1–200), and an auto-paging switch. Clicks on
 * the printer row are forwarded to the inherited callBack listener. Stepper clicks update local
 * fields, and clicks on a row's value text open numeric input dialogs. The switch row's label
 * shows one of two fixed strings depending on whether the switch is checked. Getters parse each
 * row's displayed text, so callers receive what the rows show rather than the fields.
 */
package com.project.aimotech.m110.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;

import com.project.aimotech.basiclib.printer.PrinterInfo;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.widget.AttributeView;
import com.project.aimotech.basicres.widget.AttributeViewItem;
import com.project.aimotech.m110.R;

public class PrintAttributeView extends AttributeView implements AttributeViewItem.AttributeViewItemCallBack {

    public static final String TAG="PrintAttributeView";

    /**
     * These fields mirror the steppers after an increase, a decrease or dialog input, but the
     * getters read the rows instead.
     */
    private int density=6;
    private  int page=1;
    private  int num=1;
    private  boolean auto;


    public static final int DENSITY_MIN=1;
    public static final int DENSITY_MAX=15;
    public static final int PAGE_MIN=1;
    public static final int PAGE_MAX=Integer.MAX_VALUE;
    public static final int NUM_MIN=1;
    public static final int NUM_MAX=200;

    /**
     * Shown as item5's label while the switch is on; CLOSE_TAG is shown while it is off.
     */
    public static final String OPEN_TAG="1,2,3；1,2,3；1,2,3";
    public static final String CLOSE_TAG="1,1；2,2；3,3";


    Context mContext;
    public PrintAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        item1.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_RIGHT_BACK);
        item2.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item3.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item4.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item5.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_SWITCH);
        item1.setCallBack(this);
        item2.setCallBack(this);
        item3.setCallBack(this);
        item4.setCallBack(this);
        item5.setCallBack(this);

        item1.setItemName(mContext.getString(R.string.printer));
        // The initial printer name comes from PrinterInfo, and setPrinterName can replace it
        // later.
        item1.setLabelName(PrinterInfo.getName());
        item2.setItemName(mContext.getString(R.string.print_density));
        // Argument order is value, max, min, unit; for example, density starts at 6, between 1 and
        // 15, with no unit.
        item2.initValueTextView(density,DENSITY_MAX,DENSITY_MIN,"");
        item3.setItemName(mContext.getString(R.string.print_page));
        item3.initValueTextView(page,PAGE_MAX,PAGE_MIN,"");
        item4.setItemName(mContext.getString(R.string.print_num));
        item4.initValueTextView(num,NUM_MAX,NUM_MIN,"");
        item5.setItemName(mContext.getString(R.string.print_auto_paging));

        // Sets the label once from the switch's initial state; onCheckedChanged keeps it in step
        // afterwards.
        if(item5.getSwitch().isChecked())
            item5.setLabelName(OPEN_TAG);
        else item5.setLabelName(CLOSE_TAG);

    }

    public void setPrinterName(String name) {
        item1.setLabelName(name);
    }

    @Override
    public void onTvItemNameClick(AttributeViewItem item, View view) {
        if (item == item1) {
            // Both the name text and the right-back arrow of item1 forward to the same listener,
            // and nothing happens when no listener is set.
            if(callBack!=null)
                callBack.onClickItem(item1);
        }
    }

    @Override
    public void onCheckedChanged(AttributeViewItem item, Switch compoundButton) {
        if(item==item5) {
            if(compoundButton.isChecked())
                item5.setLabelName(OPEN_TAG);
            else item5.setLabelName(CLOSE_TAG);
        }

    }

    @Override
    public void onRightBackClick(AttributeViewItem item, View view) {
        if (item == item1) {
            if(callBack!=null)
                callBack.onClickItem(item1);
        }
    }

    @Override
    public void onClickInCrease(AttributeViewItem item, View view) {
        if (item == item2) {
            // Reads the value the row already shows after stepping, so the field follows the
            // displayed number.
            density=Integer.parseInt(item.getValueFromOrDeCreaseTextViewt());
        }
        if (item == item3) {
            page=Integer.parseInt(item.getValueFromOrDeCreaseTextViewt());
        }
        if (item == item4) {
            num=Integer.parseInt(item.getValueFromOrDeCreaseTextViewt());
        }
    }

    @Override
    public void onClickDeCrease(AttributeViewItem item, View view) {
        if (item == item2) {
            density=Integer.parseInt(item.getValueFromOrDeCreaseTextViewt());
        }
        if (item == item3) {
            page=Integer.parseInt(item.getValueFromOrDeCreaseTextViewt());
        }
        if (item == item4) {
            num=Integer.parseInt(item.getValueFromOrDeCreaseTextViewt());
        }
    }

    @Override
    public void onClickValueTextView(AttributeViewItem item, View view) {
        if (item == item2) {
            // Each numeric dialog returns early on empty input, leaving the dialog open. Otherwise
            // the parsed number updates the field and the row before the dialog is dismissed.
            final IDialog dialog =DialogFactory.createDialog(mContext,"10_1_8");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer otherBtnId, String message) {

                    String input = dialog.getInputText();
                    if(StringUtil.isEmpty(input)) return;
                    density = Integer.parseInt(input);
                    item2.setValueToOrDeCreaseTextView(density);
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });
            dialog.show();
            // Prefills the input with the row's current value after the dialog has been shown.
            dialog.getEditText().setText(""+item2.getValue());

        } else if (item == item3) {
            final IDialog dialog =DialogFactory.createDialog(mContext,"11_4_1");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer otherBtnId, String message) {

                    String input = dialog.getInputText();
                    if(StringUtil.isEmpty(input)) return;
                    page = Integer.parseInt(input);
                    item3.setValueToOrDeCreaseTextView(page);
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });
            dialog.show();
            dialog.getEditText().setText(""+item3.getValue());

        } else if (item == item4) {
            final IDialog dialog =DialogFactory.createDialog(mContext,"11_5_1");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer otherBtnId, String message) {

                    String input = dialog.getInputText();
                    if(StringUtil.isEmpty(input)) return;
                    num = Integer.parseInt(input);
                    item4.setValueToOrDeCreaseTextView(num);
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });
            dialog.show();
            dialog.getEditText().setText(""+item4.getValue());
        }
    }


    @Override
    public void onCheckedChangedRadioGroup(AttributeViewItem item, View group, int checkedId) {

    }

    /**
     * Updates only the row's text, not the density field; getDensity reads the row, so it still
     * returns the new value.
     */
    public void setDensity(int density){
        item2.setValueToOrDeCreaseTextView(density);
    }

    public int getDensity(){
        return Integer.parseInt(item2.getValue());
    }


    public void setPage(int page) {
        item3.setValueToOrDeCreaseTextView(1);
    }

    /**
     * Shows count in item4; getCount parses it back from the row.
     */
    public void setCount(int count) {
        item4.setValueToOrDeCreaseTextView(count);
    }


    /**
     * Parses item3's text rather than returning the page field.
     */
    public int getPage() {
        return  Integer.parseInt(item3.getValue());
    }

    public int getCount() {
        return  Integer.parseInt(item4.getValue());
    }
}
