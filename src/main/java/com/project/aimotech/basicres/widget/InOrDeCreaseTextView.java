/*
 * Shows a number with a unit between a minus button and a plus button, and steps that number
 * within bounds held as strings. The init and setValue overloads choose INT or DOUBLE mode.
 * onClick then parses the shown text in that mode, adds or subtracts creMent, clamps the result to
 * max or min, notifies the listener and writes the new text back with the unit. The text view is
 * the only place the current value is stored, so every step reads it back through getValueText.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basicres.R;

/**
 * 增减 TextView 控件
 */

public class InOrDeCreaseTextView extends LinearLayout implements View.OnClickListener {
    public static final String TAG = "InOrDeCreaseTextView";

    // 增加/减少的 Button
    ImageButton btnIncrease, btnDecrease;
    // value
    TextView tvValue;
    // 最大值/最小值/变化值
    String max = "100";
    /**
     * max, min and creMent are parsed in the current value type on every click, so in INT mode
     * they must be integer strings. A float init stores text such as "100.0", which only DOUBLE
     * mode can parse.
     */
    String min = "1";
    String creMent = "1";
    /**
     * Appended to every text this view writes and stripped again by getValueText, so the parsers
     * only ever see the bare number.
     */
    String unit = UNIT_NULL;
    // 数值类型，默认DOUBLE
    ValueType valueType = ValueType.DOUBLE;

    /**
     * Optional; each callback is guarded by a null check.
     */
    private OnInOrDeCreaseTextViewClickListener onClickListener;

    public static final String UNIT_MM = "mm";
    public static final String UNIT_NULL = "";

    /**
     * 自定义控件的回调接口
     */
    public interface OnInOrDeCreaseTextViewClickListener {
        /**
         * 当增加(点击+)或减少(点击-)时的回调函数
         */
        void onClickInCrease();

        void onClickDeCrease();

        /**
         * A click on the value text only reports here and never changes the value.
         */
        void onClickValueTextView();
    }

    public void setOnInOrDeCreaseTextViewClickListener(OnInOrDeCreaseTextViewClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * 获取显示的值
     *
     * @return 返回的是不带单位的文本，如将单位 mm 和文本中的 mm 用空字符串替换
     */
    public String getValueText() {
        // Removes every occurrence of unit, so "12.5mm" with unit "mm" gives "12.5", which is the
        // form onClick parses.
        if (tvValue != null && tvValue.getText() != null) {
            return tvValue.getText().toString().replace(unit, "");
        }
        return null;
    }

    /**
     * 初始化 tvValue
     *
     * @param value    初始值
     * @param max      最大值
     * @param min      最小值
     * @param valueStr 单位
     */
    public void initValueTextView(float value, float max, float min, String valueStr) {
        // The float arguments become strings by concatenation: 2.5f gives "2.5" and 100f gives
        // "100.0". DOUBLE mode is chosen because only Double.parseDouble accepts such text.
        this.valueType = ValueType.DOUBLE;
        initValue(value + "", max + "", min + "", valueStr);
    }

    public void initValueTextView(int value, int max, int min, String valueStr) {
        this.valueType = ValueType.INT;
        initValue(value + "", max + "", min + "", valueStr);
    }

    /**
     * 设置 tvValue 的值
     *
     * @param value 值
     */
    public void setValue(int value) {
        // Only the mode and the text change. max, min and unit keep their earlier values, which
        // must still parse in the new mode.
        this.valueType = ValueType.INT;
        setValue(value + "");
    }

    public void setValue(float value) {
        this.valueType = ValueType.DOUBLE;
        setValue(value + "");
    }

    /**
     * 初始化控件显示值
     *
     * @param value 初始值
     */
    private void initValue(String value, String max, String min, String valueUnit) {
        // The bounds are stored without checking that value lies inside them; clamping happens
        // only on the next button click.
        this.max = max;
        this.min = min;
        this.unit = valueUnit;
        tvValue.setText(value + valueUnit);
    }

    /**
     * 设置控件的显示值
     *
     * @param value 设置的值
     */
    private void setValue(String value) {
        tvValue.setText(value + unit);
    }

    /**
     * 设置增加或减少的值
     *
     * @param creMent 增加或减少的值
     */
    private void setCreMent(String creMent) {
        this.creMent = creMent;
    }

    @Override
    public void onClick(View view) {
        double dValue;
        int iValue;
        // Starts as the current text, so a click in STRING mode, which matches no case, rewrites
        // the same text.
        String showVaule = getValueText();
        int id = view.getId();
        if (id == R.id.increase_btn) {
            switch (valueType) {
                case DOUBLE:
                    // Example: text "2.5mm", creMent "1" and max "3" give 3.5, which is clamped to
                    // 3.0 and shown as "3.0mm".
                    dValue = Double.parseDouble(getValueText());
                    dValue += Double.parseDouble(creMent);
                    double dMax = Double.parseDouble(max);
                    dValue = dValue > dMax ? dMax : dValue;
                    showVaule = dValue + "";
                    break;
                case INT:
                    // Example: 99 + 1 = 100 is kept. At 100, the next press gives 101, which is
                    // clamped back to 100.
                    iValue = Integer.parseInt(getValueText());
                    iValue += Integer.parseInt(creMent);
                    int iMax = Integer.parseInt(max);
                    iValue = iValue > iMax ? iMax : iValue;
                    showVaule = iValue + "";
                    break;
            }
            // The callback runs before setText, so getValueText called inside it still returns the
            // value from before the step.
            if (onClickListener != null) {
                onClickListener.onClickInCrease();
            }
            tvValue.setText(showVaule + unit);
        } else if (id == R.id.decrease_btn) {
            switch (valueType) {
                case DOUBLE:
                    dValue = Double.parseDouble(getValueText());
                    dValue -= Double.parseDouble(creMent);
                    double dMin = Double.parseDouble(min);
                    // A result below min is replaced by min. For example, 1 - 1 = 0
                    // shows min.
                    dValue = dValue < dMin ? dMin : dValue;
                    showVaule = dValue + "";
                    break;
                case INT:
                    // Example: 5 with creMent "2" and min "4" gives 3, which is raised to 4.
                    iValue = Integer.parseInt(getValueText());
                    iValue -= Integer.parseInt(creMent);
                    int iMin = Integer.parseInt(min);
                    iValue = iValue < iMin ? iMin : iValue;
                    showVaule = iValue + "";
            }
            if (onClickListener != null) {
                onClickListener.onClickDeCrease();
            }
            tvValue.setText(showVaule + unit);
        } else if (id == R.id.value_tv) {
            if (onClickListener != null) {
                onClickListener.onClickValueTextView();
            }
        }
    }

    public InOrDeCreaseTextView(Context context) {
        this(context, null);
    }

    public InOrDeCreaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWeightSum(5);

        // attachToRoot true adds the layout's children to this view, and the findViewById calls
        // below depend on that.
        LayoutInflater.from(context).inflate(R.layout.inorde_crease_textview, this, true);

        tvValue = findViewById(R.id.value_tv);
        btnIncrease = findViewById(R.id.increase_btn);
        btnDecrease = findViewById(R.id.decrease_btn);

        // All three views share this instance as listener; onClick tells them apart by view id.
        btnIncrease.setOnClickListener(this);
        btnDecrease.setOnClickListener(this);
        tvValue.setOnClickListener(this);
    }

    public enum ValueType {
        // 数值的状态
        INT(0), DOUBLE(1), STRING(2);

        private int value;

        private ValueType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Searches by the stored code; an unmatched code such as 5 falls back to INT.
         */
        public static ValueType getValue(int i) {
            for (ValueType his : ValueType.values()) {
                if (his.getValue() == i) {
                    return his;
                }
            }
            return ValueType.INT;
        }
    }
}
