/*
 * Edits the settings for a new label through five inherited rows: a name row, width and height
 * steppers bounded to 1–300 mm, and radio groups for print direction and paper interval. Each row
 * reports back to this view, which opens input dialogs for the name, width and height and records
 * direction and interval when a radio selection changes. The default name is fetched
 * asynchronously from a TemplateService. When that name is empty, the new_label_ string followed
 * by 1 is used instead. Width and height getters parse the rows' displayed text, while direction
 * and interval come from fields kept in step by the radio callback and the setters.
 */
package com.project.aimotech.m110.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Switch;

import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.widget.AttributeView;
import com.project.aimotech.basicres.widget.AttributeViewItem;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.template.service.TemplateService;
import com.project.aimotech.m110.template.service.TemplateServiceImp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class NewLabelAttributeView extends AttributeView implements AttributeViewItem.AttributeViewItemCallBack {

    public static final String TAG = "NewLabelAttributeView";

    /**
     * Set from the item4 radio group and by setDirection; it starts at 0, which matches the
     * literal initial selection passed for item4 in the constructor.
     */
    private int direction = 0;
    /**
     * Starts at 2 and also serves as the initial selected index of the item5 radio group, so
     * changing this default changes the preselected interval.
     */
    private int interval = 2;
    /**
     * Last name fetched from the service, or the fallback, and used to prefill the name dialog
     * only when that dialog is opened with a null item.
     */
    private String newLabelName;

    /**
     * Updated by the width dialog and setLableWidth, but getLableWidth parses item2's displayed
     * value instead of returning this field.
     */
    private int lableWidth = 50;
    /**
     * Same split as the width: getLableHeight parses item3's text rather than returning this
     * field.
     */
    private int lableHeight = 35;
    /**
     * Stepper bounds passed to initValueTextView, which takes its arguments in the order value,
     * max, min, unit.
     */
    private static final int LABLE_WIDTH_MIN = 1;
    private static final int LABLE_WIDTH_MAX = 300;
    private static final int LABLE_HEIGHT_MIN = 1;
    private static final int LABLE_HEIGHT_MAX = 300;

    Context mContext;
    /**
     * Created once here and shared by both name-fetching paths, getNewLabelName and initLableName.
     */
    TemplateService service;

    public NewLabelAttributeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        // The handlers below dispatch by row identity: item1 through onTvItemNameClick, item2 and
        // item3 through onClickValueTextView, item4 and item5 through onCheckedChangedRadioGroup.
        item1.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_RIGHT_BACK);
        item2.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item3.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_IN_OR_DE_CREASE_TEXTVIEW);
        item4.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_RADIOGROUP);
        item5.setStyle(AttributeViewItem.AttributeViewItemStyle.STYLE_RADIOGROUP);
        item1.setCallBack(this);
        item2.setCallBack(this);
        item3.setCallBack(this);
        item4.setCallBack(this);
        item5.setCallBack(this);


        item1.setItemName(mContext.getString(R.string.dialog_label_name));
        item2.setItemName(mContext.getString(R.string.dialog_label_width));
        // For example, the width row starts at 50 and is bounded between 1 and 300, shown with the
        // unit mm.
        item2.initValueTextView(lableWidth, LABLE_WIDTH_MAX, LABLE_WIDTH_MIN, "mm");
        item3.setItemName(mContext.getString(R.string.dialog_label_height));
        item3.initValueTextView(lableHeight, LABLE_HEIGHT_MAX, LABLE_HEIGHT_MIN, "mm");
        item4.setItemName(mContext.getString(R.string.print_direction));
        item5.setItemName(mContext.getString(R.string.paper_interval));


        // Direction starts on index 0, while interval starts on the field's value of 2, so the two
        // groups begin on different positions.
        item4.setRadioGroupArray(mContext.getResources().getStringArray(R.array.print_direction), 0);
        item5.setRadioGroupArray(mContext.getResources().getStringArray(R.array.paper_interval), interval);

        service = new TemplateServiceImp();

    }

    /**
     * The edit dialog opens from onNext. If the service reports an error, onError logs it and
     * still opens the dialog.
     */
    private void getNewLabelName(final AttributeViewItem item) {
        // The name arrives asynchronously, so the dialog opens only once onNext or onError is
        // delivered, not at the moment the row is clicked.
        service.getNewLabelName(getContext(), new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String name) {
                // A null or empty name falls back to the new_label_ string with the digit 1
                // appended.
                if (TextUtils.isEmpty(name))
                    newLabelName = getContext().getString(R.string.new_label_) + 1;
                else newLabelName = name;
                showInputTvItemNameIDialog(item);

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getNewLabelName failed", e);
                showInputTvItemNameIDialog(item);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns the name currently shown in item1, which holds the fetched default or the last name
     * accepted in the dialog.
     */
    public String getLabelTitle() {
        return item1.getLabelName();
    }

    /**
     * Fills item1 with a default name without opening a dialog; onError does nothing, so on
     * failure item1 keeps its previous text.
     */
    public void initLableName() {
        service.getNewLabelName(getContext(), new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String name) {
                if (TextUtils.isEmpty(name))
                    newLabelName = getContext().getString(R.string.new_label_) + 1;
                else newLabelName = name;
                item1.setLabelName(newLabelName);

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Both buttons refuse to close the dialog while the input is empty and show a centered toast
     * instead. Only the other-button path copies the text into item1, so cancel keeps the previous
     * name.
     */
    public void showInputTvItemNameIDialog(AttributeViewItem item) {

        final IDialog dialog = DialogFactory.createDialog(mContext, "10_1_2");
        dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
            @Override
            public void onCancleClick(IDialog dialog) {
                if (TextUtils.isEmpty(dialog.getInputText())) {
                    ToastUtil.toastCenter(getResources().getString(R.string.error_label_name_empty));
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onOtherBtnMessageClick(IDialog dialog, Integer otherBtnId, String message) {
                if (TextUtils.isEmpty(dialog.getInputText())) {
                    ToastUtil.toastCenter(getResources().getString(R.string.error_label_name_empty));
                } else {
                    final String name = dialog.getInputText();
                    item1.setLabelName(name);
                    dialog.dismiss();
                }

            }
        });
        // The text is set after the dialog is shown and input is requested, then fully selected so
        // that typing replaces it.
        dialog.showAndRequestInput();
        // When this is reached from a row click, item is item1, so the field is prefilled with the
        // current label. newLabelName is used only when a null item is passed.
        if (item != null)
            dialog.getEditText().setText(item1.getLabelName());
        else
            dialog.getEditText().setText(newLabelName);

        dialog.setConnectSelectAll();

    }


    @Override
    public void onTvItemNameClick(AttributeViewItem item, View view) {
        // Only the name row reacts here; the other rows are handled through their own callbacks.
        if (item == item1) {
            getNewLabelName(item);
        }
    }

    @Override
    public void onCheckedChanged(AttributeViewItem item, Switch compoundButton) {

    }

    @Override
    public void onRightBackClick(AttributeViewItem item, View view) {

    }

    @Override
    public void onClickInCrease(AttributeViewItem item, View view) {
    }

    @Override
    public void onClickDeCrease(AttributeViewItem item, View view) {
    }

    @Override
    public void onClickValueTextView(AttributeViewItem item, View view) {
        if (item == item2) {
            // In the width dialog, empty input returns early and leaves the dialog open. Otherwise
            // the parsed number updates both lableWidth and item2's text before the dialog is
            // dismissed.
            final IDialog dialog = DialogFactory.createDialog(mContext, "10_1_4");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer otherBtnId, String message) {
                    String inputWidth = dialog.getInputText();
                    if (StringUtil.isEmpty(inputWidth)) return;
                    lableWidth = Integer.parseInt(inputWidth);
                    item2.setValueToOrDeCreaseTextView(lableWidth);
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });
            dialog.show();
            // The prefill comes from item2's current text, so the dialog opens showing whatever
            // the stepper currently displays.
            dialog.getEditText().setText("" + item2.getValue());
            dialog.requestInput();
            dialog.setConnectSelectAll();
        } else if (item == item3) {
            // Height follows the same flow as width, but uses showAndRequestInput instead of
            // separate show and requestInput calls.
            final IDialog dialog = DialogFactory.createDialog(mContext, "10_1_6");
            dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
                @Override
                public void onOtherBtnMessageClick(IDialog dialog, Integer otherBtnId, String message) {
                    String inputHeight = dialog.getInputText();
                    Log.e(TAG,"height:"+inputHeight);
                    if (StringUtil.isEmpty(inputHeight)) return;
                    NewLabelAttributeView.this.lableHeight = Integer.parseInt(inputHeight);
                    Log.e(TAG,"lableHeight:"+lableHeight);
                    item3.setValueToOrDeCreaseTextView(lableHeight);
                    dialog.dismiss();
                }

                @Override
                public void onCancleClick(IDialog dialog) {

                }
            });
            dialog.showAndRequestInput();
            dialog.getEditText().setText("" + item3.getValue());
            dialog.setConnectSelectAll();
        }
    }

    @Override
    public void onCheckedChangedRadioGroup(AttributeViewItem item, View group, int checkedId) {
        // checkedId is stored unchanged and later returned by getDirection or getInterval.
        if (item == item4) {
            direction = checkedId;
        }
        if (item == item5) {
            interval = checkedId;
        }
    }

    /**
     * Parses item2's displayed text, so it returns what the stepper or dialog last showed, not the
     * lableWidth field.
     */
    public int getLableWidth() {
        return Integer.parseInt(item2.getValue());
    }

    public int getLableHeight() {
        return Integer.parseInt(item3.getValue());
    }

    public int getDirection() {
        return direction;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Keeps the field and the radio selection in step, passing direction directly as the selection
     * value.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        item4.setSelectRadioButton(direction);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        item5.setSelectRadioButton(interval);

    }

    /**
     * Re-initializes item3 with the new value and the same 1 to 300 mm bounds, mirroring the
     * constructor.
     */
    public void setLableHeight(int lableHeight) {
        this.lableHeight = lableHeight;
        item3.initValueTextView(lableHeight, LABLE_HEIGHT_MAX, LABLE_HEIGHT_MIN, "mm");

    }

    public void setLableWidth(int lableWidth) {
        this.lableWidth = lableWidth;
        item2.initValueTextView(lableWidth, LABLE_WIDTH_MAX, LABLE_WIDTH_MIN, "mm");

    }
}
