/*
 * Builds an alert dialog with a title, a message, an optional input field and buttons laid out in
 * a row or a column at run time. Settings arrive through the constructors or the Builder. They are
 * only read in onCreate via initView, so they must be set before the dialog is first shown, and
 * style must be non-null because initView switches on it. The cancel button dismisses the dialog
 * and then notifies OnClickItemListen. Each other button reports its index and label, after an
 * optional min/max check on the input, and leaves the dialog open. For numeric input a TextWatcher
 * limits the digits after the dot to retain.
 */
package com.project.aimotech.basicres.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.R;
import com.project.aimotech.basicres.ui.activity.ActivityStack;
import com.project.aimotech.basicres.widget.XEditText;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class IOSAlertViewDialog extends IDialog {
    private Context context;
    private String titleMessage;
    private String contontMessage;
    private String cancelButtonMessage;
    private IOSAlertViewDialogStyle style;
    private String[] otherButtonMessages;
    /**
     * Null means the cancel label uses R.color.theme_accent; the int constructor boxes its
     * argument, so it always sets a custom color.
     */
    private Integer cancelButtonMessageColor = null;
    /**
     * Read by index alongside otherButtonMessages. When it is non-null it must hold a non-null
     * color for every message, or initOtherButton fails on index or unboxing.
     */
    private Integer[] otherButtonMessageColors = null;
    private LinearLayout ly_btns;
    private TextView cancel;
    /**
     * Gets both cancel and other-button events. It is read at click time, so it can be set after
     * the dialog is shown.
     */
    public OnClickItemListen onclickItemListen;
    private XEditText edittext_x;
    private View line;
    /**
     * Other buttons in the order they were created. Entries are only ever added.
     */
    private List<TextView> otherTextViewList = new ArrayList<TextView>();
    /**
     * When false, initEditView hides the input field but still attaches the decimal watcher for
     * numeric types.
     */
    private Boolean witEditView = false;
    private String editViewHini;
    private Boolean needShowSoftInput = false;
    /**
     * Sets the field's input type and also decides whether the decimal watcher is attached (class
     * TYPE_CLASS_NUMBER only).
     */
    private int editorInfoTYPE = InputType.TYPE_CLASS_TEXT;
    private InputFilter[] iInputFilters;
    private boolean retainTwoPosition = true;
    /**
     * Maximum digits kept after the dot. The Builder overwrites this default of 2 with its own
     * default of 0.
     */
    private int retain = 2;
    /**
     * Inclusive bounds, compared with BigDecimal.compareTo. The check runs only when both max and
     * min are non-null.
     */
    private BigDecimal max;
    private BigDecimal min;
    private boolean contontSelectAll;
    /**
     * Lets a tap on root_view dismiss the dialog. Touches outside the window stay disabled by
     * onCreate.
     */
    private boolean mIsCanceledOnTouch;

    /**
     * Leaves style and every message null, so this form is only usable through Builder.build(),
     * which fills the fields.
     */
    public IOSAlertViewDialog(Context context) {
        super(context, R.style.ios_alert_view_Dialog_Theme);
        this.context = context;
    }

    public IOSAlertViewDialog(Context context, IOSAlertViewDialogStyle style, String titleMessage, String contontMessage, String cancelButtonMessage, int cancelButtonMessageColor, String... otherButtonMessages) {
        super(context, R.style.ios_alert_view_Dialog_Theme);
        this.context = context;
        this.titleMessage = titleMessage;
        this.contontMessage = contontMessage;
        this.cancelButtonMessage = cancelButtonMessage;
        this.otherButtonMessages = otherButtonMessages;
        this.cancelButtonMessageColor = cancelButtonMessageColor;
        this.style = style;
    }

    public IOSAlertViewDialog(Context context, IOSAlertViewDialogStyle style, String titleMessage, String contontMessage, String cancelButtonMessage, String... otherButtonMessages) {
        super(context, R.style.ios_alert_view_Dialog_Theme);
        this.context = context;
        this.titleMessage = titleMessage;
        this.contontMessage = contontMessage;
        this.cancelButtonMessage = cancelButtonMessage;
        this.otherButtonMessages = otherButtonMessages;
        this.style = style;
    }

    @Override
    public void setConnectMessage(String message) {
        TextView contont = findViewById(R.id.diolog_contont);
        contont.setText(message);
    }

    @Override
    public void setConnectSelectAll() {
        if (edittext_x != null) {
            edittext_x.requestFocus();
            edittext_x.selectAll();
        }
    }

    @Override
    public void requestInput() {
        if (edittext_x != null) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            edittext_x.setFocusableInTouchMode(true);
            edittext_x.requestFocus();
            final View view = ActivityStack.getTop().getWindow().getDecorView();
            view.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) edittext_x.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(edittext_x, 0);
                }
            }, 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_ios_alert_view);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        LinearLayout rootLayout = findViewById(R.id.root_view);
        // root_view takes every tap on the dialog body, so dismissing here depends only on
        // mIsCanceledOnTouch.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsCanceledOnTouch) {
                    dismiss();
                }

            }
        });
        TextView title = findViewById(R.id.diolog_title);
        title.setText(titleMessage);
        TextView contont = findViewById(R.id.diolog_contont);
        contont.setText(contontMessage);
        edittext_x = findViewById(R.id.edittext_x);
        ly_btns = findViewById(R.id.ly_btns);
        // The init order fixes the button order. Vertical puts the other buttons above cancel;
        // horizontal puts cancel first, on the left.
        switch (style) {
            case ORIENTATION_VERTICAL:
                ly_btns.setOrientation(LinearLayout.VERTICAL);
                initEditView();
                initOtherButton();
                initCancelButton();
                break;
            case ORIENTATION_HORIZONTAL:
                ly_btns.setOrientation(LinearLayout.HORIZONTAL);
                initEditView();
                initCancelButton();
                initOtherButton();
                break;
            // No buttons are built in this style. The height of 64 and the top margin of 66 are
            // raw pixels, not dp.
            case LOADING:
                ViewGroup.LayoutParams tLP = ly_btns.getLayoutParams();
                tLP.height = 64;
                initEditView();
                ViewGroup.LayoutParams params1 = title.getLayoutParams();
                final ViewGroup.MarginLayoutParams mParam1 = params1 instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params1 :
                        new ViewGroup.MarginLayoutParams(params1);
                mParam1.topMargin = 66;
                line = findViewById(R.id.line);
                line.setVisibility(View.GONE);
                break;

            // The title alone fills a 250x104 dp box. initEditView is skipped, so no watcher is
            // attached and contontSelectAll has no effect.
            case ONLY_TITLE:
                edittext_x.setVisibility(View.GONE);
                contont.setVisibility(View.GONE);
                ViewGroup.LayoutParams params = title.getLayoutParams();
                final ViewGroup.MarginLayoutParams mParam = params instanceof ViewGroup.MarginLayoutParams ?
                        (ViewGroup.MarginLayoutParams) params :
                        new ViewGroup.MarginLayoutParams(params);
                mParam.topMargin = 0;
                mParam.height = ScreenUtil.dp2px(104);
                mParam.width = ScreenUtil.dp2px(250);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows or hides the input field and attaches the decimal watcher. The watcher is attached
     * to a numeric field whenever retainTwoPosition is true, even if the field is hidden; plain
     * text keeps its zeros and dots.
     */
    private void initEditView() {
        if (witEditView) {
            edittext_x.setInputType(editorInfoTYPE);
            edittext_x.setVisibility(View.VISIBLE);
            if (editViewHini != null) {
                edittext_x.setTextEx(editViewHini);
            }
            // Replaces any filters the field already had, and only when at least one is given.
            if (iInputFilters != null && iInputFilters.length > 0) {
                edittext_x.setFilters(iInputFilters);
            }
        } else {
            edittext_x.setVisibility(View.GONE);
        }
        // Masking keeps only the class bits, so TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL still
        // matches while TYPE_CLASS_TEXT does not.
        if (retainTwoPosition && (editorInfoTYPE & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER) {
            edittext_x.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Example with retain 2: "12.345" has its dot at 2, and 6-1-2 = 3 > 2, so it
                    // is cut to subSequence(0, 5) = "12.34". With the Builder's default of 0,
                    // "12.5" becomes "12.".
                    int posDot = retain;
                    if (s.toString().contains(".")) {
                        if (s.length() - 1 - s.toString().indexOf(".") > posDot) {
                            s = s.toString()
                                    .subSequence(0,
                                            s.toString().indexOf(".") + posDot + 1);
                            // setText fires this watcher again. The trimmed text is within the
                            // limit, so the second pass changes nothing.
                            edittext_x.setText(s);
                            edittext_x.setSelection(s.length());
                        }
                    }
                    // Matches only when the whole trimmed text is "."; it becomes "0." with the
                    // caret after the dot.
                    if (s.toString().trim().substring(0)
                            .equals(".")) {
                        s = "0" + s;
                        edittext_x.setText(s);
                        edittext_x.setSelection(2);
                    }

                    // "05" and "00" collapse to "0", while "0.5" and the "0." set just above pass,
                    // because their second character is the dot.
                    if (s.toString().startsWith("0")
                            && s.toString().trim().length() > 1) {
                        if (!s.toString().substring(1, 2)
                                .equals(".")) {
                            edittext_x.setText(s.subSequence(0, 1));
                            edittext_x.setSelection(1);
                            return;
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        // Runs inside initView, before the dialog is on screen, on whatever text the field holds
        // then.
        if (contontSelectAll) {
            edittext_x.selectAll();
        }
    }

    /**
     * The button is created even when cancelButtonMessage is null, showing empty text. Dismissing
     * before notifying means the listener always sees a closed dialog.
     */
    private void initCancelButton() {
        cancel = new TextView(context);
        cancel.setGravity(Gravity.CENTER);
        cancel.setText(cancelButtonMessage);
        if (cancelButtonMessageColor == null) {
            cancel.setTextColor(context.getResources().getColor(R.color.theme_accent));
        } else {
            cancel.setTextColor(cancelButtonMessageColor);
        }
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onclickItemListen != null) {
                    onclickItemListen.onCancleClick(IOSAlertViewDialog.this);
                }
            }
        });
        // Only the two orientation styles call this method. In vertical style a 1 px divider goes
        // above cancel; in horizontal style cancel is the first child with weight 1, so it gets no
        // divider.
        switch (style) {
            case ORIENTATION_VERTICAL:
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(45));
                cancel.setLayoutParams(params);
                TextView textView = new TextView(context);
                textView.setBackgroundColor(context.getResources().getColor(R.color.line));
                textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
                ly_btns.addView(textView);
                break;
            case ORIENTATION_HORIZONTAL:
                params = new LinearLayout.LayoutParams(0, ScreenUtil.dp2px(45), 1f);
                cancel.setLayoutParams(params);
                break;
        }
        ly_btns.addView(cancel);
    }

    /**
     * Adds one button per message, each preceded by a 1 px divider. In horizontal style the first
     * divider separates cancel from the first other button.
     */
    private void initOtherButton() {
        if (otherButtonMessages != null) {
            int i = 0;
            for (String otherButtonMessage : otherButtonMessages) {
                TextView textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setText(otherButtonMessage);
                if (otherButtonMessageColors != null) {
                    textView.setTextColor(otherButtonMessageColors[i]);
                } else {
                    textView.setTextColor(context.getResources().getColor(R.color.theme_accent));
                }
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                textView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onclickItemListen != null) {
                            String textStr = ((TextView) v).getText().toString();
                            // The index comes from matching the label text, and the last match
                            // wins. With labels {"OK","Save","OK"}, tapping either "OK" reports 2.
                            int selectPosition = -1;
                            for (int i = 0; i < otherButtonMessages.length; i++) {
                                String btnNameString = otherButtonMessages[i];
                                if (btnNameString.equals(textStr)) {
                                    selectPosition = i;
                                }
                            }

                            // The range check runs only when both bounds are set and the input is
                            // non-empty. On failure the listener is not called and the dialog
                            // stays open. Bounds are inclusive: with min 1 and max 100, "100"
                            // passes and "100.01" is rejected. Non-numeric input is rejected the
                            // same way.
                            String inputValue = getInputText();
                            if (!TextUtils.isEmpty(inputValue) && min != null && max != null) {
                                BigDecimal value;
                                try {
                                    value = new BigDecimal(inputValue);
                                } catch (NumberFormatException e) {
                                    ToastUtil.toastCenter(context.getResources().getString(R.string.range_tip));
                                    return;
                                }
                                // compareTo ignores scale, so with max 100 the input "100.00"
                                // counts as equal and passes.
                                if (value.compareTo(max) > 0) {
                                    ToastUtil.toastCenter(context.getResources().getString(R.string.range_tip));
                                    return;
                                } else if (value.compareTo(min) < 0) {
                                    ToastUtil.toastCenter(context.getResources().getString(R.string.range_tip));
                                    return;
                                }
                            }
                            // The dialog is not dismissed here. The listener must call dismiss
                            // itself when it accepts the input.
                            onclickItemListen.onOtherBtnMessageClick(IOSAlertViewDialog.this, selectPosition, textStr);
                        }
                    }
                });
                TextView textView2 = new TextView(context);
                textView2.setBackgroundColor(context.getResources().getColor(R.color.line));
                switch (style) {
                    case ORIENTATION_VERTICAL:
                        textView2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(45));
                        textView.setLayoutParams(params);
                        ly_btns.addView(textView2);
                        break;
                    case ORIENTATION_HORIZONTAL:
                        textView2.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
                        params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
                        textView.setLayoutParams(params);
                        ly_btns.addView(textView2);
                        break;
                }
                ly_btns.addView(textView);
                otherTextViewList.add(textView);
                i++;
            }
        }
    }

    @Override
    public void setTitleMessage(String titleMessage) {
        TextView title = findViewById(R.id.diolog_title);
        title.setText("" + titleMessage);
    }

    /**
     * @return the input text
     */
    @Override
    public String getInputText() {
        // Returns null until initView has run, that is, before the dialog is first created.
        if (edittext_x != null) {
            return edittext_x.getTextEx();
        }
        return null;
    }

    @Override
    public void setOnCLickListen(OnClickItemListen onclickItemListen) {
        this.onclickItemListen = onclickItemListen;
    }

    @Override
    public EditText getEditText() {
        return edittext_x;
    }

    @Override
    public void setCanceledOnTouch(boolean isCanceledOnTouch) {
        mIsCanceledOnTouch = isCanceledOnTouch;
    }

    @Override
    public void showAndRequestInput() {
        show();
        requestInput();
    }

    /**
     * LOADING and ONLY_TITLE build no buttons at all. Only the two orientation styles create
     * cancel and other buttons.
     */
    public enum IOSAlertViewDialogStyle {
        ORIENTATION_VERTICAL,
        ORIENTATION_HORIZONTAL,
        LOADING,
        ONLY_TITLE
    }

    /**
     * Creates its dialog up front, and build() copies the collected settings into that same
     * instance. Every build() call returns the same dialog.
     */
    public static class Builder {
        private String titleMessage;
        private String contontMessage;
        private String cancelButtonMessage;
        private IOSAlertViewDialogStyle style;
        private String[] otherButtonMessages;
        private String[] styleotherButtonMessages;
        private Integer cancelButtonMessageColor = null;
        private Integer[] otherButtonMessageColors = null;
        private Boolean witEditView = false;
        private String editViewHini;
        private Boolean needShowSoftInput = false;
        private int editorInfoTYPE = InputType.TYPE_CLASS_TEXT;
        public InputFilter[] iInputFilters;
        private boolean retainTwoPosition = true;
        /**
         * Defaults to 0, not the dialog's 2. A numeric field built with retainTwoPosition true
         * keeps no decimal digits unless retain() is called.
         */
        private int retain = 0;
        private BigDecimal max;
        private boolean contontSelectAll;
        private BigDecimal min;
        IOSAlertViewDialog dialog;

        public Builder(Context context) {
            dialog = new IOSAlertViewDialog(context);
        }

        public Builder titleMessage(String titleMessage) {
            this.titleMessage = titleMessage;
            return this;
        }

        public Builder contontMessage(String contontMessage) {
            this.contontMessage = contontMessage;
            return this;
        }

        /**
         * The argument is unboxed on assignment, so null throws NullPointerException.
         */
        public Builder contontSelectAll(Boolean contontSelectAll) {
            this.contontSelectAll = contontSelectAll;
            return this;
        }

        public Builder cancelButtonMessage(String cancelButtonMessage) {
            this.cancelButtonMessage = cancelButtonMessage;
            return this;
        }

        public Builder cancelButtonMessageColor(Integer cancelButtonMessageColor) {
            this.cancelButtonMessageColor = cancelButtonMessageColor;
            return this;
        }

        public Builder styleotherButtonMessages(String[] styleotherButtonMessages) {
            this.styleotherButtonMessages = styleotherButtonMessages;
            return this;
        }

        public Builder iOSAlertViewDialogStyle(IOSAlertViewDialogStyle style) {
            this.style = style;
            return this;
        }

        public Builder otherButtonMessages(String... otherButtonMessages) {
            this.otherButtonMessages = otherButtonMessages;
            return this;
        }

        public Builder witEditView(Boolean witEditView) {
            this.witEditView = witEditView;
            return this;
        }

        public Builder editViewHini(String editViewHini) {
            this.editViewHini = editViewHini;
            return this;
        }

        public Builder needShowSoftInput(Boolean needShowSoftInput) {
            this.needShowSoftInput = needShowSoftInput;
            return this;
        }

        /**
         * Only values whose class is TYPE_CLASS_NUMBER get the decimal watcher.
         */
        public Builder editorInfoTYPE(int editorInfoTYPE) {
            this.editorInfoTYPE = editorInfoTYPE;
            return this;
        }

        public Builder inputFilter(InputFilter... inputFilter) {
            this.iInputFilters = inputFilter;
            return this;
        }

        public Builder retain(int retain) {
            this.retain = retain;
            return this;
        }

        public Builder retainTwoPosition(boolean retainTwoPosition) {
            this.retainTwoPosition = retainTwoPosition;
            return this;
        }

        public Builder otherButtonMessageColors(Integer... otherButtonMessageColors) {
            this.otherButtonMessageColors = otherButtonMessageColors;
            return this;
        }

        /**
         * Both strings are parsed immediately, so a non-numeric value throws NumberFormatException
         * here rather than when the button is clicked.
         */
        public Builder minMax(String min, String max) {
            this.min = new BigDecimal(min);
            this.max = new BigDecimal(max);
            return this;
        }

        /**
         * Overwrites every dialog setting the Builder tracks, including retain, which becomes the
         * Builder's value even if retain() was never called.
         */
        private void construct(IOSAlertViewDialog dialog) {
            dialog.titleMessage = this.titleMessage;
            dialog.contontMessage = this.contontMessage;
            dialog.cancelButtonMessage = this.cancelButtonMessage;
            dialog.cancelButtonMessageColor = this.cancelButtonMessageColor;
            dialog.otherButtonMessageColors = this.otherButtonMessageColors;
            dialog.otherButtonMessages = this.otherButtonMessages;
            dialog.style = this.style;
            dialog.witEditView = this.witEditView;
            dialog.editViewHini = this.editViewHini;
            dialog.needShowSoftInput = this.needShowSoftInput;
            dialog.editorInfoTYPE = this.editorInfoTYPE;
            dialog.iInputFilters = this.iInputFilters;
            dialog.retainTwoPosition = this.retainTwoPosition;
            dialog.retain = this.retain;
            dialog.min = this.min;
            dialog.max = this.max;
            dialog.contontSelectAll = this.contontSelectAll;
        }

        /**
         * Must run before the dialog is shown, because onCreate reads the copied fields only once.
         */
        public IDialog build() {
            construct(dialog);
            return dialog;
        }
    }

}
