/*
 * Combines an input box, a clear icon and a back button into a search bar that reports typing,
 * submission, focus and closing through three optional listeners. Focus drives the layout: gaining
 * focus shows the soft keyboard and the back button, and losing it hides both. Any change to the
 * text, including one made by setText or the clear icon, passes through the text watcher. The
 * watcher toggles the clear icon and forwards the new text, while the back button and reSet return
 * the bar toward its idle state.
 */
package com.project.aimotech.basicres.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basicres.R;

/**
 * SearchView 控件可定义的一些方法
 */

public class MySearchView extends LinearLayout implements View.OnClickListener {
    private Context mContext;
    private EditText etInput;
    private ImageView ivDelete;
    private TextView btnBack;

    /**
     * Inflating with this as root attaches the layout's children, and initViews needs them present
     * to find its views.
     */
    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.my_search_view, this);
        initViews();
    }

    private void initViews() {
        etInput = this.findViewById(R.id.et_search_input);
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        etInput.requestFocus();

        ivDelete = this.findViewById(R.id.img_search_cancel);
        btnBack = this.findViewById(R.id.icon_search_cancel);
        ivDelete.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnClickListener(this);
        // Returns true for every action, so the editor action is always consumed. Only the search
        // action submits the text.
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching(etInput.getText().toString()); //搜索按键action
                }
                return true;
            }
        });
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus shows the keyboard and the back button; losing focus hides both.
                // The focus callback is then informed after these changes.
                if (hasFocus) {
                    showKeyBoard();
                    btnBack.setVisibility(View.VISIBLE);
                } else {
                    hideKeyBoard();
                    btnBack.setVisibility(View.GONE);
                }
                if (mOnSearchClickListener != null) {
                    mOnSearchClickListener.onFocusChange(hasFocus);
                }
            }
        });
    }

    /**
     * Submits the current input text and hides the clear icon, but keeps the text in the box.
     */
    private void notifyStartSearching(String text) {
        //开始搜索
        if (mOnQueryTextListener != null) {
            mOnQueryTextListener.onQueryTextSubmit(etInput.getText().toString());
        }
        ivDelete.setVisibility(View.GONE);

    }

    /**
     * 内容改变时的listener
     */
    public interface OnQueryTextListener {
        /**
         * 完成搜索或点击搜索键确认提交时调用
         *
         * @param query 提交的查询关键词Query
         * @return 如果listener处理了的话返回true
         */
        boolean onQueryTextSubmit(String query);

        /**
         * 输入框输入改变时调用
         *
         * @param newText 改变后的新的文本内容
         * @return 如果listener处理了的话返回true
         */
        boolean onQueryTextChange(String newText);
    }

    /**
     * SearchView搜索框本身开启或关闭的时候调用
     */
    public interface OnCloseListener {
        /**
         * 关闭SearchView的时候调用
         *
         * @return 如果关闭事件被处理了的话返回true
         */
        boolean onClose();
    }

    public interface OnSearchClickListener {
        void onFocusChange(boolean isFocus);
    }

    /**
     * All three listeners are optional; each call site checks for null.
     */
    OnCloseListener mOnCloseListener;
    OnQueryTextListener mOnQueryTextListener;
    OnSearchClickListener mOnSearchClickListener;

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        mOnCloseListener = onCloseListener;
    }

    public void setOnQueryTextListener(OnQueryTextListener queryTextListener) {
        mOnQueryTextListener = queryTextListener;
    }

    public void setOnSearchClickListener(OnSearchClickListener onSearchClickListener) {
        mOnSearchClickListener = onSearchClickListener;
    }

    public void setHint(String hint) {
        etInput.setHint(hint);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Requests focus and shows the keyboard directly. A tap on an already focused input does
        // not change focus, so the focus listener would not show the keyboard in that case.
        if (id == R.id.et_search_input) {
            etInput.requestFocus();
            showKeyBoard();
        } else if (id == R.id.img_search_cancel) {
            // Setting empty text runs the text watcher, so the query listener also receives "".
            etInput.setText("");
            ivDelete.setVisibility(View.GONE);
        } else if (id == R.id.icon_search_cancel) {
            // If the input had focus, clearFocus runs the focus listener, which hides the keyboard
            // and the back button. The explicit calls that follow leave the bar hidden even when
            // the input had no focus.
            etInput.clearFocus();
            hideKeyBoard();
            btnBack.setVisibility(View.GONE);
            if (mOnCloseListener != null) {
                mOnCloseListener.onClose();
            }
        }
    }

    /**
     * 隐藏软键盘
     */
    private void hideKeyBoard() {
        // Hides the keyboard using the input's window token; nothing happens if the service cannot
        // be obtained.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
        }
    }

    /**
     * 显示软键盘
     */
    private void showKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(etInput, 0);
        }
    }

    /**
     *  输入框内容改变情况
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Typing "a" shows the clear icon, and deleting the last character hides it again.
            if (!"".equals(s.toString())) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
            if (mOnQueryTextListener != null) {
                // The listener's boolean result is not read.
                mOnQueryTextListener.onQueryTextChange(s + "");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 重置搜索框：隐藏删除按钮、清除焦点并收起软键盘
     */
    public void reSet() {
        // clearFocus also runs the focus listener when the input had focus, which hides the back
        // button and notifies the focus callback.
        ivDelete.setVisibility(View.GONE);
        etInput.clearFocus();
        hideKeyBoard();
    }

    public void setText(String s) {
        // Runs the text watcher like typed input, so the clear icon and the query listener update
        // as well.
        etInput.setText(s);
    }

    public void setHintText(String hint){
        etInput.setHint(hint);
    }
}
