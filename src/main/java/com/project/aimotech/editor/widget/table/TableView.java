/*
 * Draws an editable grid of cells and keeps one DragTextView per cell in the parent view to show
 * that cell's text. Cells live in mCells in row-major order (by row, then column), because
 * computeCell takes each cell's startX from the entry before it and its startY from the entry one
 * row up. Every structural edit (adding or removing rows or columns, resizing, changing the line
 * width, loading a TableState) updates the list, then calls computeCell and resetSize to lay the
 * grid out again and redraw it. A second tap on the same cell within DURATION highlights it and
 * reports its list index; the text and style setters act on the last touched cell.
 */
package com.project.aimotech.editor.widget.table;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.editor.R;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.editor.dragview.DragTextView;
import com.project.aimotech.editor.state.TableState;
import com.project.aimotech.editor.state.TextState;
import com.project.aimotech.printer.PrinterDimenUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @deprecated 模板的表格
 * */
@Deprecated
public class TableView extends View {
    private static String TAG = "MyTableView";
    private static final int DEFAULT_COLUMN_COUNT = 2;
    private static final int DEFAULT_ROW_COUNT = 3;
    /**
     * Default cell height and width in millimetres; the no-size constructor converts them to
     * pixels with applyDimension.
     */
    private static final int DEFAULT_CELL_HEIGHT = 5;
    private static final int DEFAULT_CELL_WIDTH = 8;
    /**
     * Argument to init: COPY_STATE keeps the cell list passed to the constructor, DEFAULT_STATE
     * builds a fresh grid with buildCells.
     */
    private static final int COPY_STATE = 1;
    private static final int DEFAULT_STATE = 0;
    /**
     * Millimetre value passed through PrinterDimenUtil.mm2px to give the initial mLineWidth.
     */
    private final float defaultlineWidth = 0.1f;
    /**
     * 行
     */
    private int mRowCount = DEFAULT_ROW_COUNT;
    /**
     * 列
     */
    private int mColumnCount = DEFAULT_COLUMN_COUNT;
    /**
     * 线宽
     */
    int mLineWidth = PrinterDimenUtil.mm2px(defaultlineWidth);
    /**
     * 默认内容的高
     */
    float mContentHeight;
    /**
     * 默认内容的宽
     */
    float mContentWidth;

    /**
     * Must stay in row-major order with full rows of mColumnCount cells, since computeCell indexes
     * neighbours by list position.
     */
    List<Cell> mCells;

    /**
     * Cell has no equals or hashCode override, so entries are keyed by cell identity. Views are
     * added to the parent lazily in buildTextView and detached when their row or column is
     * removed.
     */
    Map<Cell, DragTextView> mTextViewMap = new HashMap<>();

    /**
     * Fill paint reused for every cell background in drawContent.
     */
    Paint mPaint = new Paint();

    Context mContext;

    /**
     * Receives the list index of a cell when it is tapped a second time within DURATION in
     * onTouchEvent.
     */
    DragFormView.OnCellClickListener mOnCellClickListener;
    DragFormView.OnHeightChangeListener mOnHeightChangeListener;
    DragFormView.OnWidthChangeListener mOnWidthChangeListener;


    /**
     * Refilled by responseListener on each draw.
     */
    List<Integer> resultWidthList = new ArrayList<>();
    List<Integer> resultHeightList = new ArrayList<>();

    /**
     * Used by copy(): the given cells are kept as they are, not rebuilt, so they must already be
     * row-major with rowCount * columnCount entries.
     */
    public TableView(Context context, List<Cell> cells, int rowCount, int columnCount, int contentWidth, int contentHeight, int lineWidth)  {
        super(context);
        this.mContext = context;
        this.mCells = cells;
        this.mRowCount = rowCount;
        this.mColumnCount = columnCount;
        this.mLineWidth=lineWidth;
        this.mContentWidth = contentWidth;
        this.mContentHeight = contentHeight;
        this.mLineWidth = lineWidth;
        init(COPY_STATE);
    }

    /**
     * Builds the default grid of DEFAULT_ROW_COUNT by DEFAULT_COLUMN_COUNT cells, each
     * DEFAULT_CELL_WIDTH by DEFAULT_CELL_HEIGHT millimetres, converted to pixels for this display.
     */
    public TableView(Context context) {
        super(context);
        mContentHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, DEFAULT_CELL_HEIGHT, getResources().getDisplayMetrics());
        mContentWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, DEFAULT_CELL_WIDTH, getResources().getDisplayMetrics());
        mContext = context;
        init(DEFAULT_STATE);
    }

    /**
     * Keeps the default row count, column count and line width; only the cell size in pixels is
     * given.
     */
    public TableView(Context context, int contentWidth, int contentHeight) {
        super(context);
        this.mContentWidth = contentWidth;
        this.mContentHeight = contentHeight;
        mContext = context;
        init(DEFAULT_STATE);
    }

    public TableView(Context context, int contentWidth, int contentHeight, int lineWidth) {
        super(context);
        this.mLineWidth = lineWidth;
        this.mContentWidth = contentWidth;
        this.mContentHeight = contentHeight;
        this.mContext = context;
        init(DEFAULT_STATE);
    }

    /**
     * Builds a fresh rowCount by columnCount grid in which every cell is contentWidth by
     * contentHeight pixels.
     */
    public TableView(Context context, int rowCount, int columnCount, int contentWidth, int contentHeight, int lineWidth) {
        super(context);
        this.mContext = context;
        this.mRowCount = rowCount;
        this.mColumnCount = columnCount;
        this.mContentWidth = contentWidth;
        this.mContentHeight = contentHeight;
        this.mLineWidth = lineWidth;
        init(DEFAULT_STATE);
    }

    /**
     * The cells must exist before computeCell can place them. resetSize then sizes the view from
     * the cell sizes and posts a redraw, and the view is then given FrameLayout params of the same
     * size once more.
     */
    private void init(int type) {
        mPaint.setStyle(Paint.Style.FILL);
        if (type == DEFAULT_STATE) {
            buildCells();
        }
        computeCell();
        resetSize();
        setLayoutParams(new FrameLayout.LayoutParams(getMyWidth(), getMyHeight()));
    }

    /**
     * Sums the widths of the row-0 cells and adds one line width per column plus one for the right
     * border. Example: two 80 px columns with a 2 px line give 160 + 3 * 2 = 166.
     */
    public int getMyWidth() {
        int width = 0;
        int count = 0;
        for (Cell cell : mCells) {
            if (cell.row == 0) {
                width += cell.width;
                count += 1;
            }
        }
        count += 1;
        return width + count * mLineWidth;
    }

    /**
     * Same sum as getMyWidth, taken down column 0: the row heights plus one line width per row
     * plus one for the bottom border.
     */
    public int getMyHeight() {
        int height = 0;
        int count = 0;
        for (Cell cell : mCells) {
            if (cell.column == 0) {
                height += cell.height;
                count += 1;
            }
        }
        count += 1;
        return height + count * mLineWidth;
    }

    /**
     * Fills each cell's rectangle with its bgColor, then refreshes its text view. Because
     * buildTextView may add views to the parent, the view must be attached to a ViewGroup when it
     * draws.
     */
    private void drawContent(Canvas canvas) {
        for (Cell cell : mCells) {
            mPaint.setColor(cell.bgColor);
            RectF rect = new RectF(cell.startX, cell.startY, cell.startX + cell.width, cell.startY + cell.height);
            canvas.drawRect(rect, mPaint);
            buildTextView(cell);
        }
    }

    /**
     * Each line is placed half a stroke past an edge, so the stroke fills the mLineWidth gap that
     * computeCell leaves around cells. Example: with a 2 px line the top border is centred at y =
     * 1, covering 0 to 2, and row 0 starts at y = 2. The integer halving rounds down for odd
     * widths.
     */
    private void drawLine(Canvas canvas) {
        Paint linePaint = new Paint();
        linePaint.setColor(Color.BLACK);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(mLineWidth);
        // 第一根横线
        canvas.drawLine(0, mLineWidth / 2, getMyWidth(), mLineWidth / 2, linePaint);
        // 中间横线
        for (int i = 0; i < mRowCount; i++) {
            // For row i, every cell of that row draws the separator under its bottom edge,
            // spanning the full table width.
            for (Cell cell : mCells) {
                if (cell.row == i) {
                    canvas.drawLine(mLineWidth / 2, cell.startY + cell.height + mLineWidth / 2, getMyWidth(), cell.startY + cell.height + mLineWidth / 2, linePaint);
                }
            }
        }
        // 最左侧竖线
        canvas.drawLine(mLineWidth / 2, mLineWidth / 2, mLineWidth / 2, getMyHeight(), linePaint);
        // 中间竖线
        for (int i = 0; i < mColumnCount; i++) {
            // For column i, every cell of that column draws the separator right of its right edge,
            // spanning the full table height.
            for (Cell cell : mCells) {
                if (cell.column == i) {
                    canvas.drawLine(cell.startX + cell.width + mLineWidth / 2, mLineWidth / 2, cell.startX + cell.width + mLineWidth / 2, getMyHeight(), linePaint);
                }
            }
        }
    }

    /**
     * Truncates toward zero: 3.7 gives 3 and -3.7 gives -3.
     */
    public static int formatDouble0(double d) {
        return new BigDecimal(d).setScale(0, RoundingMode.DOWN).intValue();
    }

    /**
     * 在本地绘制文字。现改为用TextView
     * */
    @Deprecated
    private void drawText(Canvas canvas) {
    }

    /**
     * Creates rowCount * columnCount cells of the default content size, in row-major order.
     */
    public void buildCells() {
        mCells = new ArrayList<>();
        int cellCount = mRowCount * mColumnCount;
        for (int position = 0; position < cellCount; position++) {
            Cell cell = new Cell(mContentWidth, mContentHeight);
            for (int i = 0; i < mRowCount; i++) {
                // The row is the i for which position falls in [i * columns, (i + 1) * columns).
                // Example with 2 columns: position 3 lies in [2, 4), so it is row 1, and the next
                // loop gives it column 3 - 1 * 2 = 1.
                if (position >= (0 + i * mColumnCount) && position < (mColumnCount * (i + 1))) {
                    cell.row = i;
                }
            }
            for (int j = 0; j < mColumnCount; j++) {
                if (cell.row == 0) {
                    cell.column = position;
                } else {
                    cell.column = position - cell.row * mColumnCount;
                }
            }
            mCells.add(cell);
        }
    }

    /**
     * Creates a cell's DragTextView on its first draw and adds it to the parent; later draws reuse
     * it. Each call clears padding and selection and passes getTextState(), so the text bounds
     * follow the cell's current position.
     */
    private void buildTextView(Cell cell) {
        DragTextView textView = mTextViewMap.get(cell);
        if (textView == null) {
            textView = new DragTextView(mContext);
            mTextViewMap.put(cell, textView);
            ((ViewGroup) getParent()).addView(textView);
        }
        textView.setPadding(0, 0, 0, 0);
        textView.setSelected(false);
        textView.setState(cell.getTextState());
    }

    /**
     * 0 aligns left and 1 aligns right, both centred vertically; 2 centres only horizontally. Any
     * other value leaves the gravity unchanged.
     */
    public void setTextAligmentC(TextView textView, int aligment) {
        switch (aligment) {
            case 0:
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                break;
            case 1:
                textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                break;
            case 2:
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
                break;
            default:
                break;
        }
    }

    /**
     * A first-column cell starts one line width in; any other cell starts one line width after the
     * right edge of the previous list entry. Rows work the same way using the entry mColumnCount
     * positions earlier. Example with a 2 px line, 80 px wide and 50 px tall cells: (0,1) gets
     * startX 2 + 80 + 2 = 84, and (1,0) gets startY 2 + 50 + 2 = 54.
     */
    private void computeCell() {
        for (int i = 0; i < mCells.size(); i++) {
            Cell cell = mCells.get(i);
            if (cell.column == 0) {
                cell.startX = mLineWidth;
            } else {
                Cell cellPrevious = mCells.get(i - 1);
                cell.startX = cellPrevious.startX + cellPrevious.width + mLineWidth;
            }
            if (cell.row == 0) {
                cell.startY = mLineWidth;
            } else {
                Cell cellUpper = mCells.get(i - mColumnCount);
                cell.startY = cellUpper.startY + cellUpper.height + mLineWidth;
            }
        }
    }

    /**
     * setLayoutParams also triggers requestLayout, which this class overrides to make the parent
     * wrap content, so the parent follows the new table size.
     */
    private void resetSize() {
        Log.e(TAG, "getMyHeight():" + getMyHeight());
        Log.e(TAG, "getMyWidth():" + getMyWidth());
        setLayoutParams(new FrameLayout.LayoutParams(getMyWidth(), getMyHeight()));
        postInvalidate();
    }

    /**
     * Appends columns to every row; a null width uses the default content width.
     */
    public void addColumn(int column, Integer columnWidth) {
        // For each column added, the cells are grouped by row and a new cell is appended to every
        // row, taking the height of that row's first cell. The new cells get text views on the
        // next draw.
        for (int col = 0; col < column; col++) {
            List<List<Cell>> rowCellList = new ArrayList<>();

            for (int i = 0; i < mRowCount; i++) {
                List<Cell> rowList = new ArrayList<>();
                for (Cell cell : mCells) {
                    if (cell.row == i) {
                        rowList.add(cell);
                    }
                }
                // Needs every row to have at least one cell; otherwise get(0) throws.
                Cell upCell = rowList.get(0);
                if (columnWidth != null) {
                    rowList.add(new Cell(columnWidth, upCell.height, upCell.row, mColumnCount + 1));
                } else {
                    rowList.add(new Cell(mContentWidth, upCell.height, upCell.row, mColumnCount + 1));
                }
                rowCellList.add(rowList);
            }
            // Flattening the row groups back in row order keeps the row-major order computeCell
            // relies on.
            mCells = new ArrayList<>();
            for (List<Cell> cellList : rowCellList) {
                mCells.addAll(cellList);
            }
        }
        mColumnCount += column;
        computeCell();
        resetSize();
    }

    public void removeColumn(int column) {
        // Refuses any request that would leave zero or fewer columns. Example: removing 2 of 2
        // columns returns without changes.
        if (mColumnCount - column <= 0) {
            return;
        }
        // For each column removed, the last cell of every row is dropped and its text view is
        // detached from the parent.
        for (int col = 0; col < column; col++) {
            List<List<Cell>> rowCellList = new ArrayList<>();
            for (int i = 0; i < mRowCount; i++) {
                List<Cell> rowList = new ArrayList<>();
                for (Cell cell : mCells) {
                    if (cell.row == i) {
                        rowList.add(cell);
                    }
                }
                int index = rowList.size() - 1;
                // A row with a single cell ends the whole call early, before mCells, mColumnCount
                // and the layout are updated.
                if (index <= 0) {
                    return;
                }
                Cell upCell = rowList.get(index);
                DragTextView textView = mTextViewMap.get(upCell);
                if (textView != null) {
                    ((ViewGroup) getParent()).removeView(textView);
                    mTextViewMap.remove(upCell);
                }
                rowList.remove(index);
                rowCellList.add(rowList);
            }
            mCells = new ArrayList<>();
            for (List<Cell> cellList : rowCellList) {
                mCells.addAll(cellList);
            }
        }
        mColumnCount -= column;
        computeCell();
        resetSize();
    }

    /**
     * Appends cells with row index mRowCount at the end of the list, which keeps row-major order.
     * Each width is copied from the cell that getCell finds in the current last row, or is
     * mContentWidth when none is found; the height is rowHeight, or mContentHeight when rowHeight
     * is null.
     */
    public void addRow(int row, Integer rowHeight) {
        for (int col = 0; col < mColumnCount; col++) {
            Cell leftCell = getCell(mRowCount - 1, col + 1);
            Cell newCell = new Cell();
            if (rowHeight == null) {
                if (leftCell == null) {
                    newCell.width = mContentWidth;
                    newCell.height = mContentHeight;
                } else {
                    newCell.width = leftCell.width;
                    newCell.height = mContentHeight;

                }
            } else {
                if (leftCell == null) {
                    newCell.width = mContentWidth;
                } else {
                    newCell.width = leftCell.width;
                }
                newCell.height = rowHeight;
            }
            newCell.row = mRowCount;
            newCell.column = col;
            mCells.add(newCell);
        }
        mRowCount += row;
        computeCell();
        resetSize();
    }

    public void removeRow(int row) {
        // Refuses any request that would leave zero or fewer rows.
        if (mRowCount - row <= 0) {
            return;
        }
        // The last mColumnCount entries of the row-major list are the bottom row; each is removed
        // along with its text view.
        for (int col = 0; col < mColumnCount; col++) {
            Cell upCell = mCells.get(mCells.size() - 1);
            DragTextView textView = mTextViewMap.get(upCell);
            if (textView != null) {
                ((ViewGroup) getParent()).removeView(textView);
                mTextViewMap.remove(upCell);
            }
            mCells.remove(mCells.size() - 1);
        }
        mRowCount -= row;
        computeCell();
        resetSize();
    }

    /**
     * Works from the difference with the current count. Example: with 3 rows, setRowNum(5) calls
     * addRow(2, null) and setRowNum(1) calls removeRow(2).
     */
    public void setRowNum(int rowCount) {

        int offset = rowCount - mRowCount;
        if (offset == 0) {
            return;
        }
        if (offset > 0) {
            addRow(offset, null);
        } else {
            removeRow(Math.abs(offset));
        }
    }

    public void setColNum(int colCount) {
        int offset = colCount - mColumnCount;
        if (offset == 0) {
            return;
        }
        if (offset > 0) {
            addColumn(offset, null);
        } else {
            removeColumn(Math.abs(offset));
        }
    }

    /**
     * Gives every cell in the row the same height, then lays the grid out again so the rows below
     * shift.
     */
    public void setRowHeight(int row, float height) {
        if (row >= mCells.size()) {
            return;
        }
        for (Cell cell : mCells) {
            if (cell.row == row) {
                cell.height = height;
            }
        }
        computeCell();
        resetSize();
    }

    /**
     * Gives every cell in the column the same width, then lays the grid out again so the columns
     * to the right shift.
     */
    public void setColWidth(int col, float width) {
        if (col >= mCells.size()) {
            return;
        }
        for (Cell cell : mCells) {
            if (cell.column == col) {
                cell.width = width;
            }
        }
        computeCell();
        resetSize();
    }

    public int getLineWidth() {
        return 0;
    }

    /**
     * Non-positive widths are ignored, and fractions are truncated because positions use an int
     * line width: 2.7 becomes 2 and 0.5 becomes 0.
     */
    public void setlineWidth(float width) {
        if (width <= 0) {
            return;
        }
        mLineWidth = (int) width;
        computeCell();
        resetSize();
    }

    /**
     * position is an index into the row-major list. Example: in a 2-column grid, index 3 is row 1,
     * column 1. Null or empty text is stored as "", and the cell's highlight is cleared.
     */
    public void setText(int position, String text) {
        if (position >= mCells.size()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        Cell cell = mCells.get(position);
        cell.textState.content = text;
        cell.bgColor = Color.WHITE;
        postInvalidate();
    }

    /**
     * Acts on the last touched cell; a null or empty text is stored as "".
     */
    public void setText(String text) {
        if (lastTouchCell == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        lastTouchCell.textState.content = text;
        lastTouchCell.bgColor = Color.WHITE;
        postInvalidate();
    }


    /**
     * Like the other style setters below, this acts only on lastTouchCell and does nothing until a
     * touch has landed on a cell. The redraw passes the changed state to the cell's text view
     * through buildTextView.
     */
    public void setItalic(boolean isItalic) {
        if (lastTouchCell == null) {
            return;
        }
        lastTouchCell.textState.isItalic = isItalic;
        postInvalidate();
    }


    public void setBold(boolean bold) {
        if (lastTouchCell == null) {
            return;
        }
        lastTouchCell.textState.isBold = bold;
        postInvalidate();
    }

    public void setUnderLine(boolean underLine) {
        if (lastTouchCell == null) {
            return;
        }
        lastTouchCell.textState.isUnderline = underLine;
        postInvalidate();
    }

    public void setStrickout(boolean strickout) {
        if (lastTouchCell == null) {
            return;
        }
        lastTouchCell.textState.isStirckout = strickout;
        postInvalidate();
    }

    public void setTextSize(int textSize) {
        if (lastTouchCell == null) {
            return;
        }
        lastTouchCell.textState.textSize = textSize;
        postInvalidate();
    }

    public void setOnWidthChangeListener(DragFormView.OnWidthChangeListener mOnWidthChangeListener) {
        this.mOnWidthChangeListener = mOnWidthChangeListener;
    }

    public void setOnHeightChangeListener(DragFormView.OnHeightChangeListener mOnHeightChangeListener) {
        this.mOnHeightChangeListener = mOnHeightChangeListener;
    }

    public void setOnCellClickListener(DragFormView.OnCellClickListener l) {
        this.mOnCellClickListener = l;
    }

    public int getRowNum() {
        return mRowCount;
    }

    public int getColNum() {
        return mColumnCount;
    }

    /**
     * The first call that sees a non-zero parent size only records it as the baseline. Later calls
     * spread the change in parent size evenly over the cells. Example: if the parent grows by 30
     * px with 3 columns, every cell widens by 10 px, so each row grows by exactly 30 px. Calls
     * made while the parent has a zero dimension are ignored.
     */
    public void parentViewChange() {
        if (getParent() == null) {
            return;
        }
        int parentWidth = ((View) getParent()).getWidth();
        int parentHeight = ((View) getParent()).getHeight();
        if (parentWidth != 0 && parentHeight != 0) {
            if (!isChangeStarted) {
                isChangeStarted = true;
                lastParentWidth = parentWidth;
                lastParentHeight = parentHeight;
                return;
            }
        } else {
            return;
        }
        int offsetX = parentWidth - lastParentWidth;
        int offsetY = parentHeight - lastParentHeight;
        if (offsetY == 0 && offsetX == 0) {
            return;
        }
        // Spread the parent's size change evenly over all columns and rows
        float averageX = offsetX / (float) mColumnCount;
        float averageY = offsetY / (float) mRowCount;
        for (Cell cell : mCells) {
            cell.width = cell.width + averageX;
            cell.height = cell.height + averageY;
        }
        // Moving the baseline forward makes the next call apply only the new change, not the total
        // since the first call.
        lastParentWidth = parentWidth;
        lastParentHeight = parentHeight;
        computeCell();
        resetSize();
    }

    /**
     * Cell hit by the last ACTION_DOWN, or null when that touch landed outside every cell (for
     * example on a grid line).
     */
    public Cell lastTouchCell;

    public long lastTouchTime;

    /**
     * Double-tap window in milliseconds, compared against System.currentTimeMillis() differences.
     */
    static final long DURATION = 2000;

    /**
     * After this, the next parentViewChange records a new baseline instead of resizing cells.
     */
    public void parentViewChangeInitialize() {
        lastParentWidth = 0;
        lastParentHeight = 0;
        isChangeStarted = false;
    }

    public boolean touchParentMoveTag = false;
    boolean isChangeStarted = false;
    int lastParentWidth = 0;
    int lastParentHeight = 0;

    /**
     * Sets the typeface from typefaceId with the style chosen from both the bold and italic flags,
     * so changing one flag keeps the other. It gives the same result as isBold for the same state.
     */
    private void isItalic(TextState cellTextState, TextView textView) {
        if (cellTextState.isItalic) {
            if (cellTextState.isBold) {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.BOLD_ITALIC);
            } else {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.ITALIC);
            }
        } else {
            if (cellTextState.isBold) {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.BOLD);
            } else {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.NORMAL);
            }
        }
    }

    private void isBold(TextState cellTextState, TextView textView) {
        if (cellTextState.isBold) {
            if (cellTextState.isItalic) {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.BOLD_ITALIC);
            } else {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.BOLD);
            }
        } else {
            if (cellTextState.isItalic) {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.ITALIC);
            } else {
                textView.setTypeface(FileManager.getTypeface(cellTextState.typefaceId), Typeface.NORMAL);
            }
        }
    }

    /**
     * setFlags replaces the paint's whole flag set, so each branch writes both decorations
     * together to keep the strike-through state alongside the underline.
     */
    private void isUnderLine(TextState cellTextState, TextView textView) {
        if (cellTextState.isUnderline) {
            if (cellTextState.isStirckout) {
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
        } else {
            if (cellTextState.isStirckout) {
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.getPaint().setFlags(0);
            }
        }
    }

    /**
     * Mirror of isUnderLine: writes the full combination of underline and strike-through flags in
     * one setFlags call.
     */
    private void isStrickout(TextState cellTextState, TextView textView) {
        if (cellTextState.isStirckout) {
            if (cellTextState.isUnderline) {
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            }
        } else {
            if (cellTextState.isUnderline) {
                textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            } else {
                textView.getPaint().setFlags(0);
            }
        }
    }


    /**
     * Clears every cell's highlight while scanning and returns the last cell whose rectangle,
     * edges included, contains the point. A point on a grid line, in the gap between cells,
     * returns null.
     */
    private Cell cellClick(float x, float y) {
        Cell cellFlag = null;
        for (Cell cell : mCells) {
            cell.bgColor = Color.WHITE;
            if (x >= cell.startX && x <= cell.startX + cell.width) {
                if (y >= cell.startY && y <= cell.startY + cell.height) {
                    cellFlag = cell;
                }
            }
        }

        return cellFlag;
    }

    /**
     * Linear search by grid position; returns null when no cell has that row and column.
     */
    private Cell getCell(int row, int col) {
        for (Cell cell : mCells) {
            if (cell.row == row && cell.column == col) {
                return cell;
            }
        }
        return null;
    }

    /**
     * Collects the truncated widths of the row-1 cells and the heights of the column-1 cells, then
     * logs them. With a single row or column the matching list stays empty.
     */
    private void responseListener() {
        resultWidthList.clear();
        resultHeightList.clear();
        for (Cell cell : mCells) {
            if (cell.row == 1) {
                resultWidthList.add((int) (cell.width));
            }
            if (cell.column == 1) {
                resultHeightList.add((int) (cell.height));
            }
        }

        Log.e(TAG, "resultWidthList:" + resultWidthList.toString());
        Log.e(TAG, "resultHeightList:" + resultHeightList.toString());
    }

    /**
     * After the normal request, sets the parent's params to wrap content so the parent resizes
     * with the table; resetSize reaches this through setLayoutParams.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        ViewGroup parentView = (ViewGroup) getParent();
        if (parentView != null) {
            ViewGroup.LayoutParams lp = parentView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((ViewGroup) getParent()).setLayoutParams(lp);
        }
    }

    /**
     * Cell fills are drawn before the grid lines so the lines sit on top, and the size lists are
     * refreshed on every draw.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Log.e(TAG, "draw");
        drawContent(canvas);
        drawLine(canvas);
        responseListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e(TAG, "onDraw");
    }

    /**
     * Only ACTION_DOWN is handled. cellClick clears all highlights, so at most one cell stays
     * highlighted.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Cell cell = cellClick(event.getX(), event.getY());
                if (cell != null) {
                    // A second touch on the same cell within DURATION selects it
                    if (lastTouchCell == cell) {
                        if ((System.currentTimeMillis() - lastTouchTime) < DURATION) {
                            cell.bgColor = getResources().getColor(R.color.theme_accent);
                            if (null != mOnCellClickListener) {
                                mOnCellClickListener.cellClickListener(mCells.indexOf(cell));
                            }
                        }
                    }
                    lastTouchTime = System.currentTimeMillis();
                }
                // A touch outside every cell sets this to null, which turns the text and style
                // setters into no-ops.
                lastTouchCell = cell;
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Column widths are read from row 0 and truncated to int, in column order.
     */
    public List<Integer> getColWidthList() {
        List<Integer> resultList = new ArrayList<>();
        for (Cell cell : mCells) {
            if (cell.row == 0) {
                resultList.add((int) cell.width);
            }
        }
        return resultList;
    }

    /**
     * Row heights are read from column 0 and truncated to int, in row order.
     */
    public List<Integer> getRowHeightList() {
        List<Integer> resultList = new ArrayList<>();
        for (Cell cell : mCells) {
            if (cell.column == 0) {
                resultList.add((int) cell.height);
            }
        }
        return resultList;
    }

    public void addRowByHeight(int rowHeight) {
        addRow(1, rowHeight);
    }

    public void addColByWidth(int colWidth) {
        addColumn(1, colWidth);
    }

    /**
     * Inner, non-static class, so toString can read the table's content size. It is compared by
     * identity as a key of mTextViewMap.
     */
    public class Cell implements Comparable<Cell> {
        static final int DEFAULT_COLOR = -1;
        /**
         * Top-left corner in view pixels, written only by computeCell.
         */
        float startX;
        float startY;
        float width;
        float height;
        int row;
        int column;
        /**
         * White normally; set to the theme accent when the cell is selected by a double tap.
         */
        int bgColor = Color.WHITE;
        private TextState textState = new TextState();

        Cell() {
        }

        Cell(float width, float height) {
            this.width = width;
            this.height = height;
        }

        Cell(float width, float height, int row, int column) {
            this.width = width;
            this.height = height;
            this.row = row;
            this.column = column;
        }

        /**
         * Copies position, size, grid index and colour, and builds a new TextState with the listed
         * fields copied. Its bounds are filled again by getTextState. The boxing calls only carry
         * the primitive values across, and null or empty content becomes "".
         */
        public Cell copy() {
            Cell cell = new Cell();
            cell.startX = new Float(startX);
            cell.startY = new Float(startY);
            cell.row = new Integer(row);
            cell.column = new Integer(column);
            cell.bgColor = new Integer(bgColor);

            cell.textState = new TextState();
            if (TextUtils.isEmpty(textState.content)) {
                cell.textState.content = "";
            } else {
                cell.textState.content = new String(textState.content);
            }
            cell.textState.textSize = new Float(textState.textSize);
            cell.textState.aligmentType = new Integer(textState.aligmentType);
            cell.textState.isBold = new Boolean(textState.isBold);
            cell.textState.isItalic = new Boolean(textState.isItalic);
            cell.textState.isUnderline = new Boolean(textState.isUnderline);
            cell.textState.isStirckout = new Boolean(textState.isStirckout);
            cell.textState.isAutoLineFeed = new Boolean(textState.isAutoLineFeed);
            cell.textState.typefaceId = new Long(textState.typefaceId);
            cell.textState.verticalSpacingMul = new Float(textState.verticalSpacingMul);
            cell.textState.verticalSpacingExtra = new Float(textState.verticalSpacingExtra);
            cell.textState.horizontalSpacing = new Float(textState.horizontalSpacing);

            cell.width = new Float(width);
            cell.height = new Float(height);

            return cell;
        }

        /**
         * Writes the cell's current rectangle into its own TextState and returns that same object,
         * so the caller sees up-to-date bounds.
         */
        public TextState getTextState() {
            textState.left = startX;
            textState.right = startX + width;
            textState.top = startY;
            textState.bottom = startY + height;
            return textState;
        }

        /**
         * Orders cells by row, then by column, which is the row-major order computeCell needs.
         * Equal row and column compare as 1.
         */
        @Override
        public int compareTo(@NonNull Cell o) {
            if (this.row > o.row) {
                return 1;
            } else if (this.row == o.row) {
                if (this.column >= o.column) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                return -1;
            }
        }

        @NonNull
        @Override
        public String toString() {
            return "Cell{" +
                    "startX=" + startX +
                    ", startY=" + startY +
                    ", row=" + row +
                    ", column=" + column +
                    ", mContentWidth=" + mContentWidth +
                    ", mContentHeight=" + mContentHeight +
                    '}';
        }
    }

    /**
     * Deep-copies every cell and builds the new view through the COPY_STATE constructor, so the
     * cells are not rebuilt. Content size is truncated to int, and the new view creates its own
     * text views when it first draws in a parent.
     */
    public TableView copy() {
        List<Cell> cells = new ArrayList<>();
        for (Cell cell : mCells) {
            cells.add(cell.copy());
        }
        TableView formView = new TableView(mContext, cells, mRowCount, mColumnCount, (int) mContentWidth, (int) mContentHeight, mLineWidth);
        return formView;
    }

    /**
     * One state per cell in list order; width and height are truncated to int, the line width is
     * stored in rowSpan, and the cell's TextState object is shared, not copied.
     */
    public List<TableState.TableCellState> getTableCellState() {
        List<TableState.TableCellState> tableCellStateList = new ArrayList<>();
        for (Cell cell : mCells) {
            TableState.TableCellState tableCellState = new TableState.TableCellState();
            tableCellState.col = cell.column;
            tableCellState.row = cell.row;
            tableCellState.width = (int) cell.width;
            tableCellState.height = (int) cell.height;
            tableCellState.rowSpan = mLineWidth;
            tableCellState.textState = cell.textState;
            tableCellStateList.add(tableCellState);
        }
        return tableCellStateList;
    }

    /**
     * Replaces the row and column counts and all cells with those in the state; each cell takes
     * the stored TextState object. The states must form a full rowCount by colCount grid for
     * computeCell to place them.
     */
    public void setTableState(TableState tableState) {
        if (tableState == null) {
            return;
        }
        if (tableState == null) {
            return;
        }
        mRowCount = tableState.rowCount;
        mColumnCount = tableState.colCount;
        if (mCells == null) {
            mCells = new ArrayList<>();
        } else {
            mCells.clear();
        }
        if (tableState.tableCellStates != null && tableState.tableCellStates.size() > 0) {
            for (int i = 0; i < tableState.tableCellStates.size(); i++) {
                Cell cell = new Cell();
                cell.height = tableState.tableCellStates.get(i).height;
                cell.width = tableState.tableCellStates.get(i).width;
                cell.row = tableState.tableCellStates.get(i).row;
                cell.column = tableState.tableCellStates.get(i).col;
                cell.textState = tableState.tableCellStates.get(i).textState;
                mCells.add(cell);
            }

        }

        // Sorting restores row-major order whatever order the states were stored in, before
        // positions are computed.
        Collections.sort(mCells);

        computeCell();
        resetSize();
        postInvalidate();
    }
}
