/*
 * Lays out an editable grid of CellView children inside a RelativeLayout and keeps their sizes,
 * positions and text styling in step. Cells live in mCells in row-major order, and measureCellView
 * reads neighbours by list position to place each cell with a margin, leaving mLineWidth gaps that
 * show the layout's black background. Structural edits (add or remove rows and columns, resize,
 * restore from TableState) change the cells and counts, then call measureCellView. Each draw pass
 * reports column widths and row heights in millimetres to the width and height listeners, but only
 * while touchParentMoveTag or modifyTag is set. Text formatting calls are forwarded either to the
 * last tapped cell or to a cell picked by its row-major index.
 */
package com.project.aimotech.editor.widget.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.state.TableState;
import com.project.aimotech.editor.state.TextState;
import com.project.aimotech.printer.PrinterDimenUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableView2 extends RelativeLayout {

    Context mContext;
    //行数
    private int mRowCount = 0;
    //列数
    private int mColumnCount = 0;

    //每条线的粗度
    int mLineWidth = 0;
    //单个cell的默认高度
    int mContentHeight = 0;
    //单个cell的默认宽度
    int mContentWidth = 0;

    //myView的宽高
    private int myWidth, myHeight;

    /**
     * Window in milliseconds within which a second tap on the same cell counts as a repeat tap
     * that highlights it and notifies mOnCellClickListener.
     */
    static final long DURATION = 2000;
    //包含的cell
    List<CellView> mCells;

    /**
     * Cell hit by the latest ACTION_DOWN, or null when the tap landed outside every cell; the
     * index-free text methods act on it.
     */
    public CellView lastTouchCell;
    /**
     * Time of the latest ACTION_DOWN that hit a cell; taps that miss every cell leave it
     * unchanged.
     */
    public long lastTouchTime;

    private static String TAG = "MyTableView";

    private static final int DEFAULT_STATE = 0;

    public boolean touchParentMoveTag = false;//点击空格或底部工具栏的标识，当有这个标识的时候才能触发长宽变化的监听，弹出框修改时触发
    /**
     * Set by every structural edit and cleared once responseListener has notified both listeners,
     * so each edit produces one size report.
     */
    public boolean modifyTag = false;

    /**
     * Buffers refilled on each draw pass with row-0 widths and column-0 heights in pixels, in
     * column and row order.
     */
    List<Integer> resultWidthList = new ArrayList<>();
    List<Integer> resultHeightList = new ArrayList<>();

    /**
     * Stays false until the first parentViewChange call after parentViewChangeInitialize, so that
     * first call only arms it and applies no resize.
     */
    boolean isChangeStarted = false;

    /**
     * 创建一个表格
     */
    public
    TableView2(Context context, int rowCount, int columnCount, int width,
               int height, int lineWidth) {
        // Cells are built from the counts and default sizes passed in; lineWidth sets the gap
        // before, between and after cells.
        super(context);
        mContext = context;
        mRowCount = rowCount;
        mColumnCount = columnCount;
        mContentWidth = width;
        mContentHeight = height;
        mLineWidth = lineWidth;
        init(DEFAULT_STATE);
    }

    /**
     * With no counts given, no cells are created, and the table measures (0 + 1) times a zero line
     * width, which is 0 by 0.
     */
    public TableView2(Context context) {
        super(context);
        mContext = context;
        init(DEFAULT_STATE);
    }

    /**
     * 初始化cell并确定位置
     */
    private void init(int state) {
        // State 0 builds a fresh grid; any other value skips building and expects mCells to be set
        // already, since measureCellView iterates it.
        switch (state) {
            case 0:
                buildCells();
                break;
            case 1:
                break;
            default:
                break;
        }
        measureCellView();
        setBackgroundColor(Color.BLACK);
    }

    public int getMyWidth() {
        return myWidth;
    }

    public int getMyHeight() {
        return myHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The RelativeLayout measurement is kept when both table dimensions are non-zero;
        // otherwise the stored table dimensions are reported as they stand.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getMyWidth() != 0 && getMyHeight() != 0)
            return;
        setMeasuredDimension(getMyWidth(), getMyHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * 生成cell列表
     */
    public void buildCells() {
        mCells = new ArrayList<CellView>();
        // Index i maps to row i / columns and column i % columns; with 3 columns, i = 7 falls in
        // [6, 9), so row 2 and column 7 - 6 = 1.
        for (int i = 0; i < mRowCount * mColumnCount; i++) {
            CellView cell = new CellView(mContext, mContentWidth,
                    mContentHeight);
            for (int j = 0; j < mRowCount; j++) {
                if (i >= mColumnCount * j && i < mColumnCount * (j + 1))
                    cell.row = j;
            }
            // Every pass of this loop writes the same column value, so the result equals a single
            // assignment.
            for (int k = 0; k < mColumnCount; k++) {
                if (cell.row == 0)
                    cell.column = i;
                else
                    cell.column = i - cell.row * mColumnCount;
            }
            mCells.add(cell);
            addView(cell);
        }
    }

    /**
     * 确定列表中所有cell的位置
     */
    private void measureCellView() {
        // Totals start with one line per boundary, which is columns + 1 vertical lines and rows +
        // 1 horizontal lines; cell sizes are then added from the first row (widths) and the first
        // column (heights).
        myWidth = (mColumnCount + 1) * mLineWidth;
        myHeight = (mRowCount + 1) * mLineWidth;
        for (int i = 0; i < mCells.size(); i++) {
            CellView tempV = mCells.get(i);
            // A column-0 cell starts one line in from the left; any other cell sits one line past
            // the cell before it in the list, which must be its left neighbour. With a line of 2
            // and a first width of 10, column 1 starts at 2 + 10 + 2 = 14.
            if (tempV.column == 0) {
                tempV.startX = mLineWidth;
                myHeight += tempV.height;
            } else {
                CellView formerCV = mCells.get(i - 1);
                tempV.startX = formerCV.startX + formerCV.width + mLineWidth;
            }
            // Row-0 cells start one line from the top; any other cell is placed under the cell one
            // full row earlier in the list, so mCells must hold a complete grid in row-major
            // order.
            if (tempV.row == 0) {
                tempV.startY = mLineWidth;
                myWidth += tempV.width;
            } else {
                CellView formerCV = mCells.get(i - mColumnCount);
                tempV.startY = formerCV.startY + formerCV.height + mLineWidth;
            }
            // Existing params are reused so the cell keeps its identity; margins carry the
            // computed position inside the RelativeLayout.
            LayoutParams rl = (LayoutParams) tempV.getLayoutParams();
            if (rl == null)
                rl = new LayoutParams(tempV.width, tempV.height);
            rl.leftMargin = tempV.startX;
            rl.topMargin = tempV.startY;
            rl.width = tempV.width;
            rl.height = tempV.height;
            tempV.setLayoutParams(rl);
        }
        // The table's own params are only updated once it has been attached with params; before
        // that only myWidth and myHeight change.
        if (this.getLayoutParams() != null) {
            this.getLayoutParams().height = getMyHeight();
            this.getLayoutParams().width = getMyWidth();
        }
    }

    /**
     * 从最后一列添加列
     */
    public void addColumn(int num, Integer width) {
        modifyTag = true;
        for (int i = 0; i < num; i++) {
            // Each pass regroups the cells by row, appends one new cell to the end of every row
            // and flattens the rows back, which keeps row-major order.
            List<List<CellView>> mCellsList = new ArrayList<>();
            for (int j = 0; j < mRowCount; j++) {
                List<CellView> mCellsListLine = new ArrayList<>();
                for (CellView tempV : mCells) {
                    if (tempV.row == j) {
                        mCellsListLine.add(tempV);
                    }
                }
                // The new cell copies the height of its row's first cell so the row stays level.
                // Its column is mColumnCount + i because the count is only raised after the loop.
                CellView formerCV = mCellsListLine.get(0);
                CellView cv;
                if (width != null) {
                    cv = new CellView(mContext, width,
                            formerCV.height, formerCV.row, mColumnCount + i);
                } else {
                    cv = new CellView(mContext, mContentWidth,
                            formerCV.height, formerCV.row, mColumnCount + i);
                }
                mCellsListLine.add(cv);
                addView(cv);
                mCellsList.add(mCellsListLine);
            }
            mCells = new ArrayList<>();
            for (List<CellView> list : mCellsList) {
                mCells.addAll(list);
            }
        }
        mColumnCount += num;
        measureCellView();
    }

    /**
     * 从最后一列对列进行删除，最少为一个
     *
     */
    public void removeColumn(int num) {
        modifyTag = true;
        // At least one column must remain; a request that would reach zero or below changes
        // nothing.
        if (mColumnCount - num <= 0) {
            return;
        }
        for (int i = 0; i < num; i++) {
            List<List<CellView>> mCellsList = new ArrayList<>();
            for (int j = 0; j < mRowCount; j++) {
                List<CellView> mCellsListLine = new ArrayList<>();
                // Each pass drops the last cell of every row, both from the layout and from the
                // rebuilt list, so one column is removed per pass.
                for (CellView tempV : mCells) {
                    if (tempV.row == j) {
                        mCellsListLine.add(tempV);
                    }
                }
                int last = mCellsListLine.size() - 1;
                // The loop stops when a row holds one cell or fewer.
                if (last <= 0) {
                    return;
                }
                removeView(mCellsListLine.get(last));
                mCellsListLine.remove(last);
                mCellsList.add(mCellsListLine);
            }
            mCells = new ArrayList<>();
            for (List<CellView> list : mCellsList) {
                mCells.addAll(list);
            }
        }
        mColumnCount -= num;
        measureCellView();
    }

    /**
     * 从最后一行添加行
     */
    public void addRow(int num, Integer height) {
        modifyTag = true;
        // Widths of the current last row are copied so the new cells line up under the existing
        // columns; this assumes that row holds mColumnCount cells in column order.
        List<Integer> lastWidthList = new ArrayList<>();
        for (CellView cv : mCells) {
            if (cv.row == mRowCount - 1) {
                lastWidthList.add(cv.width);
            }
        }
        for (int n = 0; n < num; n++) {
            for (int i = 0; i < mColumnCount; i++) {
                CellView cv = new CellView(mContext);
                cv.width = lastWidthList.get(i);
                if (height == null) {
                    cv.height = mContentHeight;
                } else {
                    cv.height = height;
                }
                cv.row = mRowCount + n;
                cv.column = i;
                // Appending whole rows at the end keeps mCells in row-major order.
                mCells.add(cv);
                addView(cv);
            }
        }
        mRowCount += num;
        measureCellView();
    }

    /**
     * 删除最后一行，最少一行
     */
    public void removeRow(int num) {
        modifyTag = true;
        // At least one row must remain; a request that would reach zero or below changes nothing.
        if (mRowCount - num <= 0) {
            return;
        }
        for (int n = 0; n < num; n++) {
            // Because mCells is row-major, the last mColumnCount entries are exactly the last row.
            for (int i = 0; i < mColumnCount; i++) {
                removeView(mCells.get(mCells.size() - 1));
                mCells.remove(mCells.size() - 1);
            }
        }
        mRowCount -= num;
        measureCellView();
    }

    /**
     * Works by difference: with 3 rows, setRowNum(5) calls addRow(2, null) at the default height,
     * and setRowNum(1) calls removeRow(2).
     */
    public void setRowNum(int num) {
        int temp = num - mRowCount;
        if (temp == 0) {
            return;
        } else if (temp > 0) {
            addRow(temp, null);
        } else {
            removeRow(Math.abs(temp));
        }
    }

    /**
     * Works by difference: with 4 columns, setColNum(6) adds 2 columns of mContentWidth and
     * setColNum(2) removes the last 2.
     */
    public void setColNum(int num) {
        int temp = num - mColumnCount;
        if (temp == 0) {
            return;
        } else if (temp > 0) {
            addColumn(temp, null);
        } else {
            removeColumn(Math.abs(temp));
        }
    }

    //是否是其他界面调用的标识
    private boolean interfaceActive;

    //x代表第几行
    public void setRowHeight(int x, int height) {
        interfaceActive = true;
        // The guard compares x with the number of cells, not rows; a row index that names no row
        // matches no cell and only triggers a re-layout.
        if (x >= mCells.size()) {
            return;
        }
        for (CellView cv : mCells) {
            if (cv.row == x) {
                cv.height = height;
            }
        }
        measureCellView();
    }

    //y代表第几列
    public void setColWidth(int y, int width) {
        interfaceActive = true;
        // As in setRowHeight, the bound is the cell count; an index that names no column changes
        // no width.
        if (y >= mCells.size()) {
            return;
        }
        for (CellView cv : mCells) {
            if (cv.column == y) {
                cv.width = width;
            }
        }
        measureCellView();
    }

    //线宽，单位为px
    public void setlineWidth(float num) {
        // Non-positive widths are ignored; the float is truncated, so 2.7 px becomes a 2 px line.
        if (num <= 0) {
            return;
        }
        this.mLineWidth = (int) num;
        measureCellView();
    }

    public void setText(int x, String content) {
        if (x >= mCells.size()) {
            return;
        }
        // Null and empty text are both stored as an empty string; the addressed cell is also
        // painted white.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        CellView cv = mCells.get(x);
        cv.setText(content);
        cv.setBackgroundColor(Color.WHITE);
    }

    /**
     * Acts on the last tapped cell and is ignored when no cell is selected.
     */
    public void setText(String content) {
        if (lastTouchCell == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        CellView cv = lastTouchCell;
        cv.setText(content);
    }

    public void setTextSize(int size) {
        if (lastTouchCell == null) {
            return;
        }
        CellView cv = lastTouchCell;
        cv.setTextSize(size);
    }


    //注册监听事件
    DragFormView.OnWidthChangeListener mOnWidthChangeListener;
    DragFormView.OnHeightChangeListener mOnHeightChangeListener;
    DragFormView.OnCellClickListener mOnCellClickListener;

    public void setOnWidthChangeListener(DragFormView.OnWidthChangeListener mOnWidthChangeListener) {
        this.mOnWidthChangeListener = mOnWidthChangeListener;
    }

    public void setOnHeightChangeListener(DragFormView.OnHeightChangeListener mOnHeightChangeListener) {
        this.mOnHeightChangeListener = mOnHeightChangeListener;
    }

    public void setOnCellClickListener(DragFormView.OnCellClickListener mOnCellClickListener) {
        this.mOnCellClickListener = mOnCellClickListener;
    }

    /**
     * get方法
     */
    public int getRowNum() {
        return mRowCount;
    }

    public int getColNum() {
        return mColumnCount;
    }

    public int getLineWidth() {
        return mLineWidth;
    }

    /**
     * 当pare中宽高改变的时候
     */
    public void parentViewChange(int parentWidthChanged, int parentHeightChanged) {
        if (getParent() == null) {
            return;
        }
        // Nothing happens until the parent has been measured, because a zero size means there is
        // no scale to resize against.
        int parentWidth = ((View) getParent()).getWidth();
        int parentHeight = ((View) getParent()).getHeight();
        if (parentWidth == 0 || parentHeight == 0)
            return;
        if (!isChangeStarted) {
            isChangeStarted = true;
            return;
        }
        if (parentHeightChanged == 0 && parentWidthChanged == 0) {
            return;
        }

        //按比例缩放
        int changeW = parentWidthChanged / mColumnCount;
        int changeH = parentHeightChanged / mRowCount;
        for (CellView cellView : mCells) {
            cellView.width = cellView.width + changeW;
            cellView.height = cellView.height + changeH;
        }
        measureCellView();

        //监听与tag在onDraw中实现
    }

    //这里区分父窗口改变引起的大小改变和长宽的设置修改引起的改变
    public void parentViewChangeInitialize() {
        isChangeStarted = false;
    }

    /**
     * 判断点击cell
     */
    private CellView cellClick(float x, float y) {
        // Every cell's bgColor field is reset to white during the scan. Bounds are inclusive and
        // the last match in list order wins, which only matters when a zero line width makes edges
        // touch.
        CellView cellView = null;
        for (CellView tempV : mCells) {
            tempV.bgColor = Color.WHITE;
            if (x >= tempV.startX && x <= tempV.startX + tempV.width && y >= tempV.startY && y <= tempV.startY + tempV.height) {
                cellView = tempV;
            }
        }
        return cellView;
    }

    /**
     * Linear search returning the first cell at the given row and column, or null when the grid
     * has no such cell.
     */
    private CellView getCell(int row, int column) {
        for (CellView cell1 : mCells) {
            if ((cell1.row == row && cell1.column == column))
                return cell1;
        }
        return null;
    }

    /**
     * 监听
     */
    private void responseListener() {
        //监听与tag在onDraw中实现,仅当有touchParentMove or modify 的时候才能改变长宽
        resultWidthList.clear();
        resultHeightList.clear();
        // Row-0 cells give one width per column and column-0 cells give one height per row, both
        // in pixels, before conversion.
        for (CellView cellView : mCells) {
            if (cellView.row == 0) {
                Log.e(TAG, "width:" + ScreenUtil.px2mm(cellView.width));
                resultWidthList.add(cellView.width);
            }
            if (cellView.column == 0) {
                Log.e(TAG, "height:" + ScreenUtil.px2mm(cellView.height));
                resultHeightList.add(cellView.height);
            }
        }

        //触发监听事件
        if (mOnWidthChangeListener != null && mOnHeightChangeListener != null && (touchParentMoveTag || modifyTag)) {

            List<Float> widthMillimeter = new ArrayList<>();
            for (Integer each : resultWidthList) {
                widthMillimeter.add(PrinterDimenUtil.px2mm(each));
            }

            List<Float> heightMillimeter = new ArrayList<>();
            for (Integer each : resultHeightList) {
                heightMillimeter.add(PrinterDimenUtil.px2mm(each));
            }

            mOnWidthChangeListener.setWidthChangeListener(widthMillimeter);
            mOnHeightChangeListener.setHeightChangeListener(heightMillimeter);

            modifyTag =false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size reporting is driven by drawing, so a structural edit is reported on the draw pass
        // that follows its re-layout.
        responseListener();
    }

    @Override
    public void setSelected(boolean mModuleSelected) {
        super.setSelected(mModuleSelected);

        // Any change of the selected state, on or off, resets every cell's background to white.
        for (CellView cellView : mCells) {
            cellView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is handled. The previous cell is unhighlighted first, then a repeat tap
        // on the same cell within DURATION highlights it and reports its index in mCells; taps at
        // 0 ms and 1500 ms highlight, taps at 0 ms and 2500 ms do not.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                if (lastTouchCell != null) {
                    lastTouchCell.setBackgroundColor(Color.WHITE);
                }
                CellView tempC = cellClick(x, y);
                if (tempC != null) {
                    if (lastTouchCell == tempC) {
                        if (System.currentTimeMillis() - lastTouchTime < DURATION) {
                            tempC.setBackgroundColor(mContext.getResources().getColor(R.color.theme_accent));
                            if (mOnCellClickListener != null)
                                mOnCellClickListener.cellClickListener(mCells.indexOf(tempC));
                        }
                    }
                    // The timer restarts on every hit, so after a slow second tap a third tap soon
                    // after still counts as a repeat.
                    lastTouchTime = System.currentTimeMillis();
                }
                // A tap in a gap or outside the grid clears the selection, which makes the
                // index-free getters fall back to their defaults.
                lastTouchCell = tempC;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Widths in pixels in column order, taken from the first row; the listeners receive the same
     * values converted to millimetres.
     */
    public List<Integer> getColWidthList() {
        List<Integer> mList = new ArrayList<>();
        for (CellView cv : mCells) {
            if (cv.row == 0) {
                mList.add(cv.width);
            }
        }
        return mList;
    }

    /**
     * Heights in pixels in row order, taken from the first column.
     */
    public List<Integer> getRowHeightList() {
        List<Integer> mList = new ArrayList<>();
        for (CellView cv : mCells) {
            if (cv.column == 0) {
                mList.add(cv.height);
            }
        }
        return mList;
    }

    public void addRowByHeight(int height) {
        addRow(1, height);
    }

    public void addColByWidth(int width) {
        addColumn(1, width);
    }

    /**
     * The constructor builds a default grid that removeAllViews then discards; each cell is
     * replaced by its own copy and positions are recomputed. Listeners, selection and tags are not
     * carried over.
     */
    public TableView2 copy() {
        TableView2 v = new TableView2(mContext, mRowCount, mColumnCount, mContentWidth, mContentHeight, mLineWidth);
        v.removeAllViews();
        List<CellView> cells = new ArrayList<CellView>();
        for (CellView cellView : mCells) {
            CellView temp = cellView.copy(mContext);
            cells.add(temp);
            v.addView(temp);
        }
        v.mCells = cells;
        v.measureCellView();
        return v;
    }

    /**
     * One snapshot per cell in mCells order, so the list index matches the row-major index used by
     * the index-based methods.
     */
    public List<TableState.TableCellState> getTableCellState() {
        List<TableState.TableCellState> list = new ArrayList<>();
        for (CellView cellView : mCells) {
            TableState.TableCellState tableCellState = new TableState.TableCellState();
            tableCellState.col = cellView.column;
            tableCellState.row = cellView.row;
            tableCellState.width = cellView.width;
            tableCellState.height = cellView.height;
            tableCellState.textState = cellView.getTextState();
            list.add(tableCellState);
        }
        return list;
    }

    public void setTableState(TableState state) {
        if (state == null) {
            return;
        }
        // Counts are taken from the state as given; the cell list is rebuilt from the state's cell
        // entries, and any previous children are removed first.
        this.mRowCount = state.rowCount;
        this.mColumnCount = state.colCount;
        if (mCells == null) {
            mCells = new ArrayList<>();
        } else {
            mCells.clear();
            removeAllViews();
        }
        if (state.tableCellStates != null && state.tableCellStates.size() > 0) {
            for (int i = 0; i < state.tableCellStates.size(); i++) {
                CellView cellview = new CellView(mContext, state.tableCellStates.get(i));
                mCells.add(cellview);
                addView(cellview);
            }
        }
        //重新回复控件的位置
        Collections.sort(mCells);
        measureCellView();
    }

    public String getContent() {
        // Returns an empty string when no cell is selected.
        if (lastTouchCell == null) return "";
        return lastTouchCell.getTextView().getContent();
    }

    /**
     * Position is the row-major index, row times column count plus column; with 3 columns, row 1
     * and column 2 is index 5.
     */
    public String getContent(int position) {
        return mCells.get(position).getTextView().getContent();
    }


    /**
     * The size goes to the cell at index, yet the call is skipped whenever no cell has been
     * tapped.
     */
    public void setTextSize(int index, int size) {
        if (lastTouchCell == null) {
            return;
        }
        mCells.get(index).setTextSize(size);
    }

    /**
     * Without a selection the first cell's size is returned, so a toolbar can still show a value.
     */
    public float getTextSize() {
        if (lastTouchCell == null) {
            return mCells.get(0).getTextView().getTextSize();
        } else {
            return lastTouchCell.getTextView().getTextSize();
        }
    }

    public float getTextSize(int index) {
        return mCells.get(index).getTextView().getTextSize();
    }

    /**
     * Unlike the getters above, the index-free setters from here on call through lastTouchCell
     * without a null check, so they expect a tapped cell.
     */
    public void adjustHeight() {
        lastTouchCell.getTextView().adjustHeight();
    }

    public void adjustHeight(int index) {
        mCells.get(index).getTextView().adjustHeight();
    }

    public void setItalic(boolean value) {
        lastTouchCell.getTextView().setItalic(value);
    }

    public void setItalic(int index, boolean value) {
        mCells.get(index).getTextView().setItalic(value);
    }

    public void setBold(boolean value) {
        lastTouchCell.getTextView().setBold(value);
    }

    public void setBold(int index, boolean value) {
        mCells.get(index).getTextView().setBold(value);
    }

    public void setUnderLine(boolean value) {
        lastTouchCell.getTextView().setUnderLine(value);
    }

    public void setUnderLine(int index, boolean value) {
        mCells.get(index).getTextView().setUnderLine(value);
    }

    public void setStrickout(boolean strickout) {
        lastTouchCell.getTextView().setStrickout(strickout);
    }

    public void setStrickout(int index, boolean strickout) {
        mCells.get(index).getTextView().setStrickout(strickout);
    }

    public void setVerticalSpacing(float value, float selectValue) {
        lastTouchCell.getTextView().setVerticalSpacing(value, selectValue);
    }

    public void setVerticalSpacing(int index, float value, float selectValue) {
        mCells.get(index).getTextView().setVerticalSpacing(value, selectValue);
    }

    public float getVerticalMulti() {
        return lastTouchCell.getTextView().getVerticalMulti();
    }

    public float getVerticalMulti(int index) {
        return mCells.get(index).getTextView().getVerticalMulti();
    }

    public float getVerticalExtra() {
        return lastTouchCell.getTextView().getVerticalExtra();
    }

    public float getVerticalExtra(int index) {
        return mCells.get(index).getTextView().getVerticalExtra();
    }

    public void setHorizontalSpacing(float value) {
        lastTouchCell.getTextView().setHorizontalSpacing(value);
    }

    public void setHorizontalSpacing(int index, float value) {
        mCells.get(index).getTextView().setHorizontalSpacing(value);
    }

    public float getHorizontalSpacing() {
        return lastTouchCell.getTextView().getHorizontalSpacing();
    }

    public float getHorizontalSpacing(int index) {
        return mCells.get(index).getTextView().getHorizontalSpacing();
    }

    public void setAutoLineFeed(boolean isAuto) {
        lastTouchCell.getTextView().setAutoLineFeed(isAuto);
    }

    public void setAutoLineFeed(int index, boolean isAuto) {
        mCells.get(index).getTextView().setAutoLineFeed(isAuto);
    }

    public boolean isAutoLineFeed() {
        return lastTouchCell.getTextView().isAutoLineFeed();
    }

    public boolean isAutoLineFeed(int index) {
        return mCells.get(index).getTextView().isAutoLineFeed();
    }

    public boolean isLetter(String str) {
        return lastTouchCell.getTextView().isLetter(str);
    }

    public boolean isLetter(int index, String str) {
        return mCells.get(index).getTextView().isLetter(str);
    }

    public boolean isNumeric(String str) {
        return lastTouchCell.getTextView().isNumeric(str);
    }

    public boolean isNumeric(int index, String str) {
        return mCells.get(index).getTextView().isNumeric(str);
    }

    public void setTextAligmentC(int value) {
        lastTouchCell.getTextView().setTextAligmentC(value);
    }

    public void setTextAligmentC(int index, int value) {
        mCells.get(index).getTextView().setTextAligmentC(value);
    }

    public void setTypefaceById(long id) {
        lastTouchCell.getTextView().setTypefaceById(id);
    }

    public void setTypefaceById(int index, long id) {
        mCells.get(index).getTextView().setTypefaceById(id);
    }

    /**
     * Returns 0 when no cell is selected.
     */
    public long getTypefaceId() {
        if (lastTouchCell == null) {
            return 0;
        } else {
            return lastTouchCell.getTextView().getTypefaceId();
        }
    }

    public long getTypefaceId(int index) {
        return mCells.get(index).getTextView().getTypefaceId();
    }


    /**
     * The style getters isItalic, isUnderline, isStrickout and isBold return false when no cell is
     * selected.
     */
    public boolean isItalic() {
        if (lastTouchCell == null) {
            return false;
        } else {
            return lastTouchCell.getTextView().isItalic();
        }
    }

    public boolean isItalic(int index) {
        return mCells.get(index).getTextView().isItalic();
    }

    public boolean isUnderline() {
        if (lastTouchCell == null) {
            return false;
        } else {
            return lastTouchCell.getTextView().isUnderline();
        }
    }

    public boolean isUnderline(int index) {
        return mCells.get(index).getTextView().isUnderline();
    }

    public boolean isStrickout() {
        if (lastTouchCell == null) {
            return false;
        } else {
            return lastTouchCell.getTextView().isStrickout();
        }
    }

    public boolean isStrickout(int index) {
        return mCells.get(index).getTextView().isStrickout();
    }

    /**
     * Grows the selected cell's text via its DragTextView; max is not passed on.
     */
    public void zoomIn(int max) {
        if (lastTouchCell == null) {
            return;
        }
        lastTouchCell.getTextView().zoomIn();
    }

    public void zoomIn(int index, int max) {
        mCells.get(index).getTextView().zoomIn();
    }


    /**
     * Shrinks the selected cell's text via its DragTextView; min is not passed on.
     */
    public void zoomOut(int min) {
        if (lastTouchCell == null) {
            return;
        }
        lastTouchCell.getTextView().zoomOut();
    }

    public void zoomOut(int index, int min) {
        mCells.get(index).getTextView().zoomOut();
    }

    /**
     * Returns null when no cell is selected, so callers must check before use.
     */
    public TextState getTextState() {
        if (lastTouchCell == null) {
            return null;
        }
        return lastTouchCell.getTextView().getState();
    }

    public TextState getTextState(int index) {
        return mCells.get(index).getTextView().getState();
    }

    /**
     * One TextState per cell in row-major order.
     */
    public List<TextState> getAllTextState() {
        List<TextState> list = new ArrayList<>();
        for (CellView cellView : mCells) {
            list.add(cellView.getTextState());
        }
        return list;
    }

    public List<DragTextView> getAllDragTextView() {
        List<DragTextView> list = new ArrayList<>();
        for (CellView cellView : mCells) {
            list.add(cellView.getTextView());
        }
        return list;
    }

    public void setTextState(TextState state) {
        lastTouchCell.getTextView().setState(state);
    }

    public void setTextState(int index, TextState state) {
        mCells.get(index).getTextView().setState(state);
    }

    public boolean isBold() {
        if (lastTouchCell == null) {
            return false;
        } else {
            return lastTouchCell.getTextView().isBold();
        }
    }

    public boolean isBold(int index) {
        return mCells.get(index).getTextView().isBold();
    }

    /**
     * Returns -1 when no cell is selected, since mCells holds no null entries.
     */
    public int getSelectIndex() {
        return mCells.indexOf(lastTouchCell);
    }

    public DragTextView getSelectedView() {
        if (lastTouchCell != null) {
            return lastTouchCell.getTextView();
        }
        return null;
    }

    /**
     * Returns the live cell list, not a copy, so changes made through it affect layout and
     * indexing.
     */
    public List<CellView> getAllCellView() {
        return mCells;
    }
}
