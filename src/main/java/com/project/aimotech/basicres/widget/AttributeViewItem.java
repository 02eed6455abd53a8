/*
 * Builds one row of the attribute panel from the attribute_view_item layout and picks one of five
 * control styles from the item_style XML attribute: a clickable label, a label with the
 * img_right_back image, an InOrDeCreaseTextView, a radio group built from a string array, or a
 * switch. Each style's control sits behind a ViewStub that is made visible, which inflates it, and
 * is then looked up by id. Controls of styles not chosen stay null, so accessors either check for
 * null or require the matching style. The styled attributes stay in typedArray so initByStyle can
 * read them again when setStyle runs later. User actions on any control go through this class's
 * listener methods to one AttributeViewItemCallBack, which is always given the item itself.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.R;

/**
 * 参数view的item的样式view
 */

public class AttributeViewItem extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, InOrDeCreaseTextView.OnInOrDeCreaseTextViewClickListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "AttributeViewItem";
    /**
     * Stays null until setCallBack; every listener method returns early while it is null, so
     * events raised during construction, such as the default radio check, are not delivered.
     */
    public AttributeViewItemCallBack callBack = null;

    private Context mContext;
    private TypedArray typedArray;

    private TextView tvItemName;
    private ViewStub tvLabelNameViewStub;
    private ViewStub radioGroupViewStub;
    private ViewStub imgRightBackViewStub;
    private ViewStub inOrDeCreaseTextViewViewStub;
    private ViewStub switchViewStub;
    private ViewStub switchLabelViewstub;

    private TextView tvLabelName;
    private RadioGroup attributeRadiogroup;
    /**
     * Filled by initRadioGroupArray in array order, so slot i holds the button whose id is i; null
     * until that runs.
     */
    private RadioButton[] radioButtons;
    private InOrDeCreaseTextView inOrDeCreaseTextView;
    private ImageView imgRightBack;
    private Switch aSwitch;

    public enum AttributeViewItemStyle {
        STYLE_ONLY_TITLE(0),
        STYLE_RIGHT_BACK(1),
        STYLE_IN_OR_DE_CREASE_TEXTVIEW(2),
        STYLE_RADIOGROUP(3),
        STYLE_SWITCH(4);
        private int value;

        AttributeViewItemStyle(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

        /**
         * Linear lookup by stored value; any unmatched number falls back to STYLE_RIGHT_BACK, e.g.
         * 7 gives STYLE_RIGHT_BACK while the attribute default 0 gives STYLE_ONLY_TITLE.
         */
        public static AttributeViewItemStyle getValue(int value) {
            AttributeViewItemStyle[] attributeViewItemStyles = AttributeViewItemStyle.values();
            for (AttributeViewItemStyle style : attributeViewItemStyles) {
                if (style.getValue() == value) {
                    return style;
                }
            }
            return STYLE_RIGHT_BACK;
        }
    }

    public AttributeViewItem(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and applies the XML attributes; the one-argument
     * constructor leaves every child field null.
     */
    public AttributeViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.attribute_view_item, this, true);
        tvItemName = findViewById(R.id.item_name);
        tvLabelNameViewStub = findViewById(R.id.label_name_viewstub);
        radioGroupViewStub = findViewById(R.id.radiogroup_viewstub);
        imgRightBackViewStub = findViewById(R.id.img_right_back_viewstub);
        inOrDeCreaseTextViewViewStub = findViewById(R.id.in_or_de_crease_tv_viewstub);
        switchViewStub = findViewById(R.id.switch_viewstub);
        switchLabelViewstub = findViewById(R.id.switch_name_viewstub);

        initViewByTypedArray(attrs);
    }

    private void initViewByTypedArray(AttributeSet attrs) {
        typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.AttributeViewItem);

        int styleIndex = typedArray.getInt(R.styleable.AttributeViewItem_item_style, 0);
        initByStyle(AttributeViewItemStyle.getValue(styleIndex));
    }

    private void initByStyle(AttributeViewItemStyle attributeViewItemStyle) {
        // Title text and size are applied for every style, including styles that do not touch
        // tvItemName's visibility.
        initItemNameTv();
        switch (attributeViewItemStyle) {
            case STYLE_ONLY_TITLE:
                tvItemName.setVisibility(View.VISIBLE);
                // Making a ViewStub visible inflates its layout in place, after which the inflated
                // view can be found by its id.
                tvLabelNameViewStub.setVisibility(View.VISIBLE);
                tvLabelName = findViewById(R.id.tv_label_name);
                tvLabelName.setOnClickListener(this);
                break;
            case STYLE_RIGHT_BACK:
                tvItemName.setVisibility(View.VISIBLE);

                imgRightBackViewStub.setVisibility(View.VISIBLE);
                imgRightBack = findViewById(R.id.img_right_back);
                imgRightBack.setVisibility(View.VISIBLE);
                imgRightBack.setOnClickListener(this);

                tvLabelNameViewStub.setVisibility(View.VISIBLE);
                tvLabelName = findViewById(R.id.tv_label_name);
                tvLabelName.setOnClickListener(this);

                initLabelTv();
                break;
            case STYLE_IN_OR_DE_CREASE_TEXTVIEW:
                inOrDeCreaseTextViewViewStub.setVisibility(View.VISIBLE);
                inOrDeCreaseTextView = findViewById(R.id.in_or_de_crease_tv);

                inOrDeCreaseTextView.setVisibility(View.VISIBLE);
                inOrDeCreaseTextView.setOnInOrDeCreaseTextViewClickListener(this);

                // Must follow the lookup above, because it pushes the in_de_* attributes into
                // inOrDeCreaseTextView.
                initInOrDeCreaseTextView();

                break;
            case STYLE_RADIOGROUP:
                radioGroupViewStub.setVisibility(VISIBLE);
                attributeRadiogroup = findViewById(R.id.radiogroup_interval);
                attributeRadiogroup.setVisibility(View.VISIBLE);
                attributeRadiogroup.setOnCheckedChangeListener(this);

                // A missing radio_array resolves to 0, so no buttons are created and radioButtons
                // stays null.
                int radioArray = typedArray.getResourceId(R.styleable.AttributeViewItem_radio_array, 0);
                int radioDefaultCheck = typedArray.getInt(R.styleable.AttributeViewItem_radio_default_check, 0);

                if (radioArray != 0) {
                    initRadioGroupArray(mContext.getResources().getStringArray(radioArray), radioDefaultCheck);
                }
                break;
            case STYLE_SWITCH:
                switchViewStub.setVisibility(View.VISIBLE);
                aSwitch = findViewById(R.id.switch_v);
                aSwitch.setVisibility(View.VISIBLE);
                aSwitch.setOnCheckedChangeListener(this);

                switchLabelViewstub.setVisibility(View.VISIBLE);
                // Found by the same tv_label_name id as in the other label styles, so setLabelName
                // and getLabelName work here too; unlike them, no click listener is attached.
                tvLabelName = findViewById(R.id.tv_label_name);
                tvLabelName.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams layoutParams = tvLabelName.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                // Params that already carry margins are changed in place; otherwise they are
                // copied into new MarginLayoutParams so rightMargin can be set.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }

                marginLayoutParams.rightMargin = ScreenUtil.dp2px(80.0F);
                tvLabelName.setLayoutParams(marginLayoutParams);

                break;
        }
    }

    private void initItemNameTv() {
        String title = typedArray.getString(R.styleable.AttributeViewItem_title);
        tvItemName.setText(title);

        // The size is read in pixels and applied with COMPLEX_UNIT_PX, so it is not scaled again;
        // item_text_16 is used when title_text_size is absent.
        int defaultSize = typedArray.getDimensionPixelOffset(R.styleable.AttributeViewItem_title_text_size, mContext.getResources().getDimensionPixelOffset(R.dimen.item_text_16));
        tvItemName.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
    }

    private void initLabelTv() {
       String labelText = typedArray.getString(R.styleable.AttributeViewItem_label_text);
        tvLabelName.setText(labelText);
    }

    private void initInOrDeCreaseTextView() {
        InOrDeCreaseTextView.ValueType value = InOrDeCreaseTextView.ValueType.getValue(typedArray.getInt(R.styleable.AttributeViewItem_in_de_type, 0));
        String defaultSth = typedArray.getString(R.styleable.AttributeViewItem_in_de_default);
        String maxSth = typedArray.getString(R.styleable.AttributeViewItem_in_de_max);
        String minSth = typedArray.getString(R.styleable.AttributeViewItem_in_de_min);
        String unit = typedArray.getString(R.styleable.AttributeViewItem_in_de_unit);
        String incrementSth = typedArray.getString(R.styleable.AttributeViewItem_in_de_crement);

        Log.e(TAG, "defaultSth:" +defaultSth + "maxSth:" +maxSth +"minSth:" +minSth + "unit:" +unit);
        // An absent unit becomes UNIT_NULL so the INT path never passes a null unit on.
        if (StringUtil.isEmpty(unit)) {
            unit = AttributeView.UNIT_NULL;
        }

        switch (value) {
            case INT:
                // Each bound is optional: an empty default becomes 0, an empty max
                // Integer.MAX_VALUE and an empty min Integer.MIN_VALUE, so with only in_de_default
                // set to 5 the range is effectively unbounded; a non-numeric string makes
                // Integer.parseInt throw NumberFormatException.
                int defaultInt = StringUtil.isEmpty(defaultSth) ? 0 : Integer.parseInt(defaultSth);
                int maxInt = StringUtil.isEmpty(maxSth) ? Integer.MAX_VALUE : Integer.parseInt(maxSth);
                int minInt = StringUtil.isEmpty(minSth) ? Integer.MIN_VALUE : Integer.parseInt(minSth);

                Log.e(TAG, "case INT: defaultInt:" +defaultInt + "maxInt:" +maxInt + "minInt:" +minInt + "unit:" +unit);
                initValueTextView(defaultInt, maxInt, minInt, unit);
                break;
            case DOUBLE:
                // No fallbacks here: Float.parseFloat throws for a null or non-numeric string, so
                // DOUBLE items need in_de_default, in_de_max and in_de_min all set, and the unit
                // passed on is always UNIT_NULL.
                float defaultFloat = Float.parseFloat(defaultSth);
                float maxFloat = Float.parseFloat(maxSth);
                float minFloat = Float.parseFloat(minSth);
                String u = AttributeView.UNIT_NULL;

                initValueTextView(defaultFloat, maxFloat, minFloat, u);
                break;
        }
    }

    private void initRadioGroupArray(String[] radioArray, int defaultCheck) {
        // Returns unchanged when the item has no radio group (another style) or no array is given.
        if (attributeRadiogroup == null || null == radioArray) {
            return;
        }
        radioButtons = new RadioButton[radioArray.length];
        // Each size falls back to a resource dimension when its radio_* attribute is absent.
        int width = typedArray.getDimensionPixelOffset(R.styleable.AttributeViewItem_radio_width, mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_width_44));
        int height = typedArray.getDimensionPixelOffset(R.styleable.AttributeViewItem_radio_height, mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_height_20));
        int margins = typedArray.getDimensionPixelOffset(R.styleable.AttributeViewItem_radio_margins, mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_margins_left_5));

        LinearLayout.LayoutParams layoutParams;
        // 当布局参数中的radio_width设定为72时，表示整个radioGroup宽度均分
        if (width == mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_width_72)) {
            // The stub's params are adjusted rather than the group's, wrapped in
            // MarginLayoutParams when they carry no margins.
            ViewGroup.LayoutParams radioGroupViewStubLayoutParams = radioGroupViewStub.getLayoutParams();
            ViewGroup.MarginLayoutParams radioGroupViewStubMarginLayoutParams;
            if (radioGroupViewStubLayoutParams instanceof ViewGroup.MarginLayoutParams) {
                radioGroupViewStubMarginLayoutParams = (ViewGroup.MarginLayoutParams) radioGroupViewStubLayoutParams;
            } else {
                radioGroupViewStubMarginLayoutParams = new ViewGroup.MarginLayoutParams(radioGroupViewStubLayoutParams);
            }

            // Side margins depend on button count: four or more use the left_20/right_24
            // dimensions, exactly three use left_103/right_25, and one or two keep the margins the
            // params already had.
            if (radioArray.length >= 4) {
                radioGroupViewStubMarginLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_view_margins_left_20);
                radioGroupViewStubMarginLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_view_margins_right_24);
            } else if (radioArray.length == 3) {
                radioGroupViewStubMarginLayoutParams.leftMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_view_margins_left_103);
                radioGroupViewStubMarginLayoutParams.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.item_radio_view_margins_right_25);
            }

            radioGroupViewStubMarginLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

            radioGroupViewStub.setLayoutParams(radioGroupViewStubMarginLayoutParams);

            // Width 0 with weight 1 on every button splits the group's width equally, e.g. three
            // buttons each take a third.
            layoutParams = new LinearLayout.LayoutParams(0, height, 1);
        } else {
            layoutParams = new LinearLayout.LayoutParams(width, height);
        }

        // One layoutParams object is passed for every button; from the second button onward its
        // left margin is set to margins.
        int index = 0;
        for (String theme : radioArray) {
            if (index != 0) {
                layoutParams.setMargins(margins, 0, 0, 0);
            }

            RadioButton button = new RadioButton(mContext);
            // Ids equal the array index, which lets onCheckedChanged report a position as the id
            // and setSelectRadioButton match by position.
            button.setId(index);
            button.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_attribute_radiogroup_btn));
            button.setTextColor(mContext.getResources().getColorStateList(R.color.selector_attribute_radiogroup_text));
            // With no button drawable, the selector background and text colour alone show the
            // checked state.
            button.setButtonDrawable(null);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

            String superscriptText = theme;
            // Entries are parsed as HTML, so markup in a string resource, such as superscript
            // tags, is rendered on the button.
            Spanned spanned = Html.fromHtml(superscriptText);
            button.setText(spanned);
            button.setGravity(Gravity.CENTER);

            attributeRadiogroup.addView(button, layoutParams);

            // A defaultCheck outside 0..length-1 leaves no button checked.
            if (index == defaultCheck) {
                button.setChecked(true);
            }
            radioButtons[index] = button;
            index++;
        }
    }

    /**
     * Adds buttons to the group without removing earlier ones and replaces radioButtons with the
     * new array; does nothing unless the item was built in radio style.
     */
    public void setRadioGroupArray(String[] radioArray, int defaultCheck) {
        initRadioGroupArray(radioArray, defaultCheck);
    }

    /**
     * Re-runs initByStyle against the stored typedArray, so XML attributes such as title and
     * radio_array are applied again for the new style.
     */
    public void setStyle(AttributeViewItemStyle itemStyle) {
        initByStyle(itemStyle);
    }

    public void setItemName(String itemName) {
        // Null or empty text is ignored, so neither setter can clear existing text.
        if (StringUtil.isEmpty(itemName) || null == tvItemName) {
            return;
        }
        tvItemName.setText(itemName);
    }

    public void setLabelName(String labelName) {
        if (StringUtil.isEmpty(labelName) || null == tvLabelName) {
            return;
        }
        tvLabelName.setText(labelName);
    }

    /**
     * Returns an empty string when the current style has no label.
     */
    public String getLabelName() {
        if (null != tvLabelName) {
            return tvLabelName.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Both getters return the stepper's text, or null when the item is not in stepper style.
     */
    public String getValueText() {
        return null != inOrDeCreaseTextView ? inOrDeCreaseTextView.getValueText() : null;
    }

    public String getValue() {
        return null != inOrDeCreaseTextView ? inOrDeCreaseTextView.getValueText() : null;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The button is resolved from the group's current checked id; since ids were set to
        // indices, the id passed on is the button's position.
        int checkedRadioButtonId = group.getCheckedRadioButtonId();
        RadioButton checkedRadioButton = group.findViewById(checkedRadioButtonId);
        if (null == callBack) {
            return;
        }
        callBack.onCheckedChangedRadioGroup(this, checkedRadioButton, checkedRadioButtonId);
    }

    @Override
    public void onClick(View v) {
        if (null == callBack) {
            return;
        }

        // Dispatch is by view id: the label goes to onTvItemNameClick and the image to
        // onRightBackClick, each with its view; any other id is ignored.
        int id = v.getId();
        if (id == R.id.tv_label_name) {
            callBack.onTvItemNameClick(this, tvLabelName);
        } else if (id == R.id.img_right_back) {
            callBack.onRightBackClick( this, imgRightBack);
        }
    }

    @Override
    public void onClickInCrease() {
        if (null == callBack) {
            return;
        }
        callBack.onClickInCrease(this, inOrDeCreaseTextView);
    }

    @Override
    public void onClickDeCrease() {
        if (null == callBack) {
            return;
        }
        callBack.onClickDeCrease(this, inOrDeCreaseTextView);
    }

    @Override
    public void onClickValueTextView() {
        if (null == callBack) {
            return;
        }
        callBack.onClickValueTextView(this, inOrDeCreaseTextView);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (null == callBack) {
            return;
        }
        // The switch itself is passed instead of isChecked, so the callback reads the state from
        // it.
        callBack.onCheckedChanged(this, aSwitch);
    }

    /**
     * Requires stepper style, as inOrDeCreaseTextView is used without a null check; swaps both
     * icons between the normal and _un variants and gives both buttons and the value text the same
     * clickability.
     */
    public void setNumericalOperateable(boolean isOperatable) {
        if (isOperatable) {
            inOrDeCreaseTextView.btnDecrease.setImageResource(R.mipmap.decrease_icon);
            inOrDeCreaseTextView.btnIncrease.setImageResource(R.mipmap.increase_icon);
        } else {
            inOrDeCreaseTextView.btnDecrease.setImageResource(R.mipmap.decrease_icon_un);
            inOrDeCreaseTextView.btnIncrease.setImageResource(R.mipmap.increase_icon_un);
        }
        inOrDeCreaseTextView.btnDecrease.setClickable(isOperatable);
        inOrDeCreaseTextView.btnIncrease.setClickable(isOperatable);
        inOrDeCreaseTextView.tvValue.setClickable(isOperatable);
    }

    /**
     * Like the initValueTextView overloads, does nothing when the item is not in stepper style.
     */
    public void setValueToOrDeCreaseTextView(int text) {
        if (null != inOrDeCreaseTextView) {
            inOrDeCreaseTextView.setValue(text);
        }
    }

    public void setValueToOrDeCreaseTextView(float text) {
        if (null != inOrDeCreaseTextView) {
            inOrDeCreaseTextView.setValue(text);
        }
    }

    public void initValueTextView(float defaultValue, float max, float min, String unit) {
        if (null != inOrDeCreaseTextView) {
            inOrDeCreaseTextView.initValueTextView(defaultValue, max, min, unit);
        }
    }

    public void initValueTextView(int defaultValue, int max, int min, String unit) {
        if (null != inOrDeCreaseTextView) {
            Log.e(TAG, "case INT: value:" + defaultValue + "max:" + max + "min:" + min + "unit:" + unit);
            inOrDeCreaseTextView.initValueTextView(defaultValue, max, min, unit);
        }
    }

    public Switch getSwitch() {
        return this.aSwitch;
    }

    /**
     * Same value as getValueText but with no null check, so it requires stepper style.
     */
    public String getValueFromOrDeCreaseTextViewt() {
        return inOrDeCreaseTextView.getValueText();
    }

    public void setCallBack(AttributeViewItemCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Checks only the button whose position equals tag and unchecks the rest, e.g. tag 1 of three
     * checks the second; a tag out of range unchecks all, and radioButtons must already exist.
     */
    public void setSelectRadioButton(int tag) {
        int index = 0;
        for (RadioButton r : radioButtons) {
            if (index == tag) {
                r.setChecked(true);
            } else {
                r.setChecked(false);
            }
            index++;
        }
    }

    /**
     * The View argument is the control that raised the event: the checked RadioButton, the label,
     * the image or the stepper.
     */
    public interface AttributeViewItemCallBack {
        void onCheckedChangedRadioGroup(AttributeViewItem item, View v, int id);

        void onRightBackClick(AttributeViewItem item, View v);

        void onTvItemNameClick(AttributeViewItem item, View v);

        void onClickInCrease(AttributeViewItem item, View v);

        void onClickDeCrease(AttributeViewItem item, View v);

        void onClickValueTextView(AttributeViewItem item, View v);

        void onCheckedChanged(AttributeViewItem item, Switch switchV);
    }
}
