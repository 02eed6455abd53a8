/*
 * Base for code-type panels that adds an error-correction level group to Attr. A subclass must
 * call initErrcorLevel() after setContentView() and before initErrcorLevelE().
 */
package com.project.aimotech.m110.main.expand;

import android.content.Context;
import android.widget.RadioGroup;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;

public class CodeAttr extends Attr {
    /**
     * Level 2 matches the middle button in the mapping below.
     */
    protected static final int DEFAULT_ERR_COR_LEVEL = 2;

    protected RadioGroup mRgErrCorLevel;

    public CodeAttr(Context context) {
        super(context);
    }

    protected void initErrcorLevel() {
        mRgErrCorLevel = findViewById(R.id.rg_errcor_level);
    }

    /**
     * Maps each button to a level code: low 1, middle 2, quality 3, high 4; other ids do nothing.
     */
    protected void initErrcorLevelE() {
        mRgErrCorLevel.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rb_errcor_high:
                    MainActivity.mEflContainer.setErrCorLevel(4);
                    break;
                case R.id.rb_errcor_low:
                    MainActivity.mEflContainer.setErrCorLevel(1);
                    break;
                case R.id.rb_errcor_middle:
                    MainActivity.mEflContainer.setErrCorLevel(2);
                    break;
                case R.id.rb_errcor_quality:
                    MainActivity.mEflContainer.setErrCorLevel(3);
                    break;
                default:
                    break;
            }

        });
    }

}
