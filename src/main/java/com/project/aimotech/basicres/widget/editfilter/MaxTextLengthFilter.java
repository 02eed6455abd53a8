/*
 * Caps an edit field's text at a fixed number of characters by accepting, trimming or rejecting
 * each insertion so the result never exceeds the limit.
 */
package com.project.aimotech.basicres.widget.editfilter;

import android.text.InputFilter;
import android.text.Spanned;

public class MaxTextLengthFilter implements InputFilter {

    private  int mMaxLength;

    public MaxTextLengthFilter(int max) {
        mMaxLength = max;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 获得文本框原内容
        int destLen = dest.length();
        // 获得要输入的内容长度
        int sourceEnd = end - start;
        // 获得剩余可输入长度
        int keep=mMaxLength-(destLen-(dend-dstart));

        // Space left counts the replaced range as freed: with a limit of 10, 8 characters present
        // and 2 selected, keep is 10-(8-2)=4, so pasting 6 characters keeps only the first 4.
        if (keep <= 0) {
            return "";
        } else if (keep >= sourceEnd) {
            return null;
        } else {
            return source.subSequence(start,start+keep);
        }
    }
}
