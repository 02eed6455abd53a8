/*
 * Base for code-drawing editor views: holds the error-correction level and content, and calls the
 * subclass's refreshCode whenever either one changes.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;

import com.project.aimotech.editor.state.DragViewState;

public abstract class DragCodeView<T extends DragViewState> extends DragView<T> {
    protected static final int DEFAULT_ERR_COR_LEVEL = 2;

    protected int mErrCorLevel = DEFAULT_ERR_COR_LEVEL;

    public DragCodeView(Context context, String content) {
        super(context);
    }

    public void setErrCorLevel(int errCorLevel) {
        // An equal level skips encoding again.
        if (mErrCorLevel == errCorLevel) return;
        mErrCorLevel = errCorLevel;
        refreshCode();
    }

    public int getErrCorLevel() {
        return mErrCorLevel;
    }

    @Override
    public String setContent(String content) {
        // Stores the content before refreshing and discards the result; setCodeContent returns
        // refreshCode's message instead.
        if (content.equals(mContent)) return null;
        mContent = content;
        refreshCode();
        if (mDataType == 2) {//进度模式
            setProgressMode();
        }
        return null;
    }

    public String setCodeContent(String content) {
        if (content.equals(mContent)) return null;
        mContent = content;
        return refreshCode();
    }

    protected abstract String refreshCode();
}
