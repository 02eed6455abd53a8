/*
 * Barcode attribute panel. The constructor inflates the barcode layout and looks up the shared
 * sections plus the barcode-type boxes and the text-position group. showViewAttr() runs the base
 * refresh, then for a DragBarcodeView checks the element's type and text position before attaching
 * their listeners. The six type checkboxes are kept mutually exclusive by hand through mLastRb
 * rather than by a RadioGroup.
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.editor.dragview.DragBarcodeView;
import com.project.aimotech.editor.dragview.DragView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class BarcodeAttr extends CodeAttr {
    private static final int DEFAULT_TYPE = 0;
    private static final int DEFAULT_TEXT_POSITION = 2;
    /**
     * The dp values are converted to pixels once, when the class loads.
     */
    private static final int DEFAULT_CODE_WIDTH = ScreenUtil.dp2px(88);
    private static final int DEFAULT_CODE_HEIGHT = ScreenUtil.dp2px(40);
    private CheckBox mRbCode128;
    private CheckBox mRbCode39;
    private CheckBox mRbCoda;
    private CheckBox mRbEan8;
    private CheckBox mRbEan13;
    private CheckBox mRbUpcA;
    /**
     * The checkbox most recently checked by setBarType(); it is the one unchecked on the next
     * change.
     */
    private CheckBox mLastRb;
    private RadioGroup mRgTextPosition;

    /**
     * Order matters: setContentView() must come first, because every init method searches the
     * inflated view. Error-correction widgets are not looked up here.
     */
    public BarcodeAttr(Context context) {
        super(context);
        setContentView(R.layout.main_expand_bar_attr);
        initBarType();
        initPosition();
        initTypeface();
        initTextSize();
        initAlignment();
        initTextStyle();
        initDataType();
        initContent();
    }

    public void initBarType() {
        mRbCode128 = findViewById(R.id.rb_code_128);
        mRbCode39 = findViewById(R.id.rb_code_39);
        mRbCoda = findViewById(R.id.rb_coda);
        mRbEan8 = findViewById(R.id.rb_ean_8);
        mRbEan13 = findViewById(R.id.rb_ean_13);
        mRbUpcA = findViewById(R.id.rb_upc_a);
    }

    /**
     * Type codes: Code128 0, Code39 1, Coda 2, EAN-8 3, EAN-13 4, UPC-A 5. Only a box becoming
     * checked acts, and the container's reply is shown as a short toast when it is not empty.
     */
    public void initBarTypeE() {
        // When a box is checked, setBarType() unchecks the previous box, whose listener sees false
        // and does nothing; the new box is already checked, so setChecked(true) changes nothing.
        // For example, checking Code39 while Code128 was last unchecks Code128, sets mLastRb to
        // Code39 and sends code 1 to the container.
        mRbCode128.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setBarType(0);
                String message = MainActivity.mEflContainer.setBarType(0);
                if (!StringUtil.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRbCode39.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setBarType(1);
                String message = MainActivity.mEflContainer.setBarType(1);
                if (!StringUtil.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRbCoda.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setBarType(2);
                String message = MainActivity.mEflContainer.setBarType(2);
                if (!StringUtil.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRbEan8.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setBarType(3);
                String message = MainActivity.mEflContainer.setBarType(3);
                if (!StringUtil.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRbEan13.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setBarType(4);
                String message = MainActivity.mEflContainer.setBarType(4);
                if (!StringUtil.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mRbUpcA.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                setBarType(5);
                String message = MainActivity.mEflContainer.setBarType(5);
                if (!StringUtil.isEmpty(message)) {
                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void initPosition() {
        mRgTextPosition = findViewById(R.id.rg_text_position);
    }

    /**
     * Maps the buttons to position codes: none 0, above 1, below 2.
     */
    public void initPositionE() {
        mRgTextPosition.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_position_above:
                    MainActivity.mEflContainer.setTextPosition(1);
                    break;
                case R.id.rb_position_below:
                    MainActivity.mEflContainer.setTextPosition(2);
                    break;
                case R.id.rb_position_null:
                    MainActivity.mEflContainer.setTextPosition(0);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void showViewAttr() {
        super.showViewAttr();
        DragView dragView = MainActivity.mEflContainer.getView();
        // Runs only for barcode elements; the widgets are set before their listeners are attached.
        if (dragView instanceof DragBarcodeView) {
            DragBarcodeView dragBarcode = (DragBarcodeView) dragView;
            setBarType(dragBarcode.getBarType());
            initBarTypeE();
            setTextPosition(dragBarcode.getTextPosition());
            initPositionE();
            setTypeface(dragBarcode.getTypefaceId());
        }

    }

    /**
     * Unchecks the previous box first, then remembers and checks the box for barType. An unknown
     * code keeps mLastRb unchanged and checks that box again.
     */
    private void setBarType(int barType) {
        if (mLastRb != null) {
            mLastRb.setChecked(false);
        }
        switch (barType) {
            case 0:
                mLastRb = mRbCode128;
                break;
            case 1:
                mLastRb = mRbCode39;
                break;
            case 2:
                mLastRb = mRbCoda;
                break;
            case 3:
                mLastRb = mRbEan8;
                break;
            case 4:
                mLastRb = mRbEan13;
                break;
            case 5:
                mLastRb = mRbUpcA;
                break;
            default:
                break;
        }
        mLastRb.setChecked(true);
    }

    /**
     * Uses the same codes as initPositionE(); unknown codes leave the group as it is.
     */
    private void setTextPosition(int textPosition) {
        switch (textPosition){
            case 1:
                mRgTextPosition.check(R.id.rb_position_above);
                break;
            case 2:
                mRgTextPosition.check(R.id.rb_position_below);
                break;
            case 0:
                mRgTextPosition.check(R.id.rb_position_null);
                break;
            default:
                break;
        }
    }
}
