/*
 * Represents one table cell as a FrameLayout that holds a single borderless text child, sized from
 * its own width and height fields rather than from the bounds it is given. Cells can be built from
 * a saved TableCellState or from explicit size and grid coordinates. They sort by row, then by
 * column. The style setters forward to the text child. The cell intercepts every touch event, so
 * the child never receives touches directly. copy() produces a separate cell with the same
 * geometry and a copy of the text styling.
 */
package com.project.aimotech.editor.widget.table;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.state.TableState;
import com.project.aimotech.editor.state.TextState;

public class CellView extends FrameLayout implements Comparable<CellView> {
    /**
     * Public, mutable and not final; it is not read anywhere in this class.
     */
    public static String TAG = "CellView";
    /**
     * These are package-private so other code in the table package can read them. onLayout uses
     * width and height; startX and startY only have accessors here.
     */
    int width;
    int height;
    int startX;
    int startY;
    int row;
    int column;

    /**
     * Within this class, this is only read by toString; the background is painted with
     * DEFAULT_COLOR.
     */
    int bgColor = DEFAULT_COLOR;
    static final int DEFAULT_COLOR = Color.WHITE;
    private DragTextView mTextView;

    /**
     * Every other constructor chains to this one, so each cell starts with exactly one
     * MyDragTextView child and a white background.
     */
    public CellView(Context context) {
        super(context);
        mTextView = new MyDragTextView(context);
        mTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.addView(mTextView);
        setBackgroundColor(DEFAULT_COLOR);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child is laid out at (0, 0, width, height) and the left/top/right/bottom arguments
        // are ignored. A cell therefore draws at its stored size even if its parent gives it
        // different bounds.
        final int count = this.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = this.getChildAt(i);
            child.layout(0, 0, width, height);
        }
    }

    /**
     * The passed state's text bounds are overwritten in place with the cell size (0, 0, width,
     * height) before it is applied to the text view.
     */
    public CellView(Context context, TableState.TableCellState cellState) {
        this(context);
        width = cellState.width;
        height = cellState.height;
        column = cellState.col;
        row = cellState.row;
        if (cellState.textState != null) {
            cellState.textState.left = 0;
            cellState.textState.right = width;
            cellState.textState.top = 0;
            cellState.textState.bottom = height;
            mTextView.setState(cellState.textState);
            mTextView.setContent(cellState.textState.content);
        }
    }

    public CellView(Context context, int width, int height) {
        this(context);
        this.width = width;
        this.height = height;
    }

    public CellView(Context context, int width, int height, int row, int column) {
        this(context, width, height);
        this.row = row;
        this.column = column;
    }

    public CellView(Context context, int width, int height, int row, int column, int startX, int startY) {
        this(context, width, height, row, column);
        this.startX = startX;
        this.startY = startY;
    }

    @Override
    public int compareTo(CellView o) {
        if (this.row > o.row) {
            return 1;
        } else if (this.row == o.row) {
            return Integer.compare(this.column, o.column);
        }
        return -1;
    }

    public void setText(String text) {
        mTextView.setContent(text);
    }

    public void isItalic(boolean isItalic) {
        mTextView.setItalic(isItalic);
    }

    public void isBold(boolean isBold) {
        mTextView.setBold(isBold);
    }

    public void isUnderline(boolean isUnderline) {
        mTextView.setUnderLine(isUnderline);
    }

    public void isStirckout(boolean isStirckout) {
        mTextView.setStrickout(isStirckout);
    }

    public void setTextSize(int textSize) {
        mTextView.setTextSize(textSize);
    }

    public TextState getTextState() {
        return mTextView.getState();
    }

    /**
     * Removes all padding and margins so the text fills the cell edge to edge. It starts with
     * empty content.
     */
    class MyDragTextView extends DragTextView {
        public MyDragTextView(Context context) {
            super(context);
            this.mPadding = 0;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, 0);
            mTextView.setLayoutParams(params);
            setPadding(0, 0, 0, 0);
            setContent("");
        }

        @Override
        public boolean isSelected() {
            return false;
        }
    }

    public int getStartX() {
        return startX;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public int getStartY() {
        return startY;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }

    /**
     * The constructor creates a default text child, which gets the copied state and is then
     * removed. A fresh MyDragTextView with the same copied state object is added in its place and
     * becomes cell.mTextView.
     */
    public CellView copy(Context context) {
        CellView cell = new CellView(context, width, height, row, column, startX, startY);
        TextState textState = copyTextState(mTextView.getState());
        cell.setTextState(textState);
        cell.removeAllViews();
        MyDragTextView tv = new MyDragTextView(context);
        tv.setState(textState);
        tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        cell.mTextView = tv;
        cell.addView(tv);
        return cell;
    }

    private void setTextState(TextState textState) {
        mTextView.setState(textState);
    }

    /**
     * Copies the content and all style fields. The left/right/top/bottom bounds are not copied and
     * keep TextState's defaults. The content reference is shared, not cloned.
     */
    private TextState copyTextState(TextState textState) {
        TextState state = new TextState();
        state.content = textState.content;
        state.textSize = textState.textSize;
        state.aligmentType = textState.aligmentType;
        state.isBold = textState.isBold;
        state.isItalic = textState.isItalic;
        state.isUnderline = textState.isUnderline;
        state.isStirckout = textState.isStirckout;
        state.isAutoLineFeed = textState.isAutoLineFeed;
        state.verticalSpacingMul = textState.verticalSpacingMul;
        state.verticalSpacingExtra = textState.verticalSpacingExtra;
        state.horizontalSpacing = textState.horizontalSpacing;
        state.typefaceId = textState.typefaceId;
        return state;
    }

    public DragTextView getTextView() {
        return mTextView;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The null check covers calls made before the text child exists. Afterwards, the child is
        // given the same width and height as the cell.
        if (mTextView != null) {
            mTextView.setLayoutParams(new LayoutParams(params.width, params.height));
        }
        super.setLayoutParams(params);
    }

    @Override
    public String toString() {
        return "CellView{" +
                "startX=" + startX +
                ", startY=" + startY +
                ", row=" + row +
                ", column=" + column +
                ", bgColor=" + bgColor +
                ", width=" + width +
                ", height=" + height +
                ", mTextView=" + mTextView +
                '}';
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
