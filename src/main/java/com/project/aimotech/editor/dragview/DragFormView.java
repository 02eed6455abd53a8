/*
 * Hosts a TableView2 inside the draggable DragView frame and keeps its own size equal to the table
 * size plus padding. It forwards structure, text, style and per-cell (index) calls to the table.
 * In onTouchEvent, event types 3 and 4 resize the table by drag deltas. The shared touchMoveTag
 * stops onMeasure and requestLayout from resetting the table mid-drag, and reLayoutbreakTag holds
 * back reLayout while a drag is under way. Sizes are stored in pixels and reported in millimetres
 * through PrinterDimenUtil. Many delegates dereference myTableView without a null check, so they
 * need a table from the default constructor, copy() or setState.
 */
package com.project.aimotech.editor.dragview;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.project.aimotech.editor.state.TableState;
import com.project.aimotech.editor.state.TextState;
import com.project.aimotech.editor.widget.table.CellView;
import com.project.aimotech.editor.widget.table.TableView2;
import com.project.aimotech.printer.PrinterDimenUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于DragView,添加表格
 */
public class DragFormView extends DragView {
    public static String TAG = "DragFormView";
    /**
     * Initializers run after the super constructor, so mPadding here is whatever DragView set by
     * then; with mPadding 10 the minimum width would be 49 px and the minimum height 42 px.
     */
    private int mMinWidth = 2 * mPadding + 29;
    private int mMinHeight = 2 * mPadding + 22;
    private int mLastX, mLastY;

    /**
     * Set true only while an event type 3/4 move is applied and cleared on ACTION_DOWN/UP; it is
     * mirrored into the table's touchParentMoveTag so both sides know a drag resize is running.
     */
    private boolean touchMoveTag = false;//parentview 控制view放大的是否有touch事件在控制

    /**
     * Becomes true on every ACTION_MOVE and stays true after a move of type 3/4; while true,
     * reLayout() does nothing unless mRealTag is set.
     */
    private boolean reLayoutbreakTag = false;
    private int mSelectedId;
    private TableView2 myTableView;
    private Context mContext;
    /**
     * Any value other than DEFAULT_STATE skips building the default table, so copy() can attach
     * its own copied table instead.
     */
    private static final int TABLEVIEW_UNINIT_STATE = 1;

    /**
     * Defaults in millimetres (2 rows of 5 mm, 3 columns of 8 mm, 0.4 mm lines), converted to
     * pixels with mm2px only when used.
     */
    private static final float DEFAULT_LINE_WIDTH_MM = 0.4f;
    private static final float DEFAULT_COL_WIDTH_MM = 8;
    private static final int DEFAULT_COL = 3;
    private static final float DEFAULT_ROW_HEIGHT_MM = 5;
    private static final int DEFAULT_ROW = 2;

    private static final int DEFAULT_STATE = 0;


    public DragFormView(Context context) {
        this(context, DEFAULT_STATE);
    }

    /**
     * param 为 DEFAULT_STATE 时创建默认的表格,否则表格由调用方另行添加
     **/
    public DragFormView(Context context, int param) {
        super(context);
        mContext = context;
        if (param == DEFAULT_STATE) {
            // The table is built in pixels, so every later size read from it (getMyWidth,
            // row/column lists) is in pixels too.
            myTableView = new TableView2(context, DEFAULT_ROW, DEFAULT_COL, PrinterDimenUtil.mm2px(DEFAULT_COL_WIDTH_MM), PrinterDimenUtil.mm2px(DEFAULT_ROW_HEIGHT_MM), PrinterDimenUtil.mm2px(DEFAULT_LINE_WIDTH_MM));
            myTableView.setLayoutParams(new FrameLayout.LayoutParams(myTableView.getMyWidth(), myTableView.getMyHeight()));
            addView(myTableView);
            // Own size is the table size plus left/right and top/bottom padding, the same formula
            // used in onMeasure and during drags.
            setLayoutParams(new FrameLayout.LayoutParams(getPaddingLeft() + getPaddingRight() + myTableView.getMyWidth(), getPaddingTop() + getPaddingBottom() + myTableView.getMyHeight()));
        }
        mZoomType = 0;
        Log.e(TAG, "getChildCount" + getChildCount());
    }




    @Override
    public DragFormView copy() {
        // The copy is made without a default table, given the same padding, rotation and bounds,
        // and then gets a copy of this table as its only table child.
        DragFormView dragFormView = new DragFormView(getContext(), TABLEVIEW_UNINIT_STATE);
        dragFormView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        dragFormView.setRotation(getRotation());
        dragFormView.reLayout(getLeft(), getTop(), getRight(), getBottom());
        TableView2 tableView2 = myTableView.copy();
        dragFormView.myTableView = tableView2;
        dragFormView.addView(tableView2);
        return dragFormView;
    }

    public void removeCol() {
        // Always removes the column at index 1, not the last or the selected one; removeRow does
        // the same for rows.
        myTableView.removeColumn(1);
    }

    public void removeRow() {
        myTableView.removeRow(1);
    }

    @Override
    public void setRowHeight(int rowIndex, float output) {
        // The float is truncated to whole pixels, so 12.9 becomes 12; setColWidth does the same.
        myTableView.setRowHeight(rowIndex, (int) output);
    }

    @Override
    public void setColWidth(int colIndex, float output) {
        myTableView.setColWidth(colIndex, (int) output);
    }


    @Override
    public void setLineWidth(float lineWidth) {
        myTableView.setlineWidth(lineWidth);
    }

    @Override
    public void setColNum(int colNum) {
        myTableView.setColNum(colNum);
    }

    @Override
    public void setRowNum(int rowNum) {
        myTableView.setRowNum(rowNum);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs the normal measure first, then replaces the result with the table-plus-padding size
        // unless a drag resize is in progress; during a drag the layout params set in onTouchEvent
        // rule the size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //不在拖动时,按表格尺寸加上内边距测量自身
        if (myTableView != null) {
            if (!touchMoveTag) {
                setMeasuredDimension(getPaddingLeft() + getPaddingRight() + myTableView.getMyWidth(), getPaddingTop() + getPaddingBottom() + myTableView.getMyHeight());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int actionMasked = event.getAction();
        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Raw screen coordinates are used so the reference point does not shift when this
                // view itself moves; DOWN and UP both reset it.
                mLastX = (int) event.getRawX();
                mLastY = (int) event.getRawY();
                touchMoveTag = false;
                myTableView.touchParentMoveTag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                reLayoutbreakTag = true;
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                //偏移量
                int deltaX = x - mLastX;//每一次触发所拉动的坐标差
                int deltaY = y - mLastY;

                // Only event types 3 (width) and 4 (height) resize the table; any other type
                // clears reLayoutbreakTag and leaves the layout params untouched.
                if (mEventType == 3 || mEventType == 4) {
                    switch (mEventType) {
                        case 3:
                            // A width drag is refused if the width is already below mMinWidth or
                            // would drop below it. The break only leaves the inner switch, so the
                            // layout params are still recomputed and mLastX still advances, which
                            // drops the refused delta.
                            if (getLayoutParams().width < mMinWidth) {
                                break;
                            } else if ((getLayoutParams().width + deltaX) < mMinWidth) {
                                break;
                            }
                            //无法整除就算了
                            if (deltaX % myTableView.getColNum() != 0) {
                                reLayoutbreakTag = true;
                                return true;
                            }
                            //调整所有的宽高
                            myTableView.parentViewChange(deltaX, 0);
                            break;
                        case 4:
                            //如果拉动之前本高度已经比最小高度还差的话
                            if (getLayoutParams().height < mMinHeight) {
                                Log.e(TAG, "如果拉动之前已经比最小值小");
                                if (deltaY < 0) {
                                    break;
                                }
                                //无法在等比例放大的情况下,就算了
                                if (deltaY % myTableView.getRowNum() != 0) {
                                    reLayoutbreakTag = true;
                                    return true;
                                }
                                myTableView.parentViewChange(0, deltaY);
                                break;
                            } else {
                                //如果拉动之前本高度大
                                Log.e(TAG, "如果拉动之前大");
                                // When the height starts at or above the minimum, a shrink that
                                // would go below mMinHeight is dropped, and mLastY still advances.
                                if ((getLayoutParams().height + deltaY) < mMinHeight) {
                                    break;
                                }
                                //无法在等比例放大的情况下,就算了
                                if (deltaY % myTableView.getRowNum() != 0) {
                                    reLayoutbreakTag = true;
                                    return true;
                                }
                                myTableView.parentViewChange(0, deltaY);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    reLayoutbreakTag = false;
                    break;
                }
                // From here the drag owns the size: onMeasure and requestLayout leave the table
                // alone until the next DOWN or UP.
                touchMoveTag = true;
                myTableView.touchParentMoveTag = true;
                // The layout params are rebuilt from the table's new pixel size plus padding, so
                // the frame follows the table and not the raw finger delta.
                getLayoutParams().width = getPaddingLeft() + getPaddingRight() + myTableView.getMyWidth();
                getLayoutParams().height = getPaddingTop() + getPaddingBottom() + myTableView.getMyHeight();

                // The reference point only moves after an applied or refused step; early returns
                // for indivisible deltas leave it, so the deltas keep adding up.
                mLastX = x;
                mLastY = y;
                break;
        }
        // Every touch event is consumed, whatever its action or outcome.
        return true;
    }

    @Override
    protected void reLayout() {
        // During a drag move the base relayout is skipped unless mRealTag (inherited state) asks
        // for it.
        if (!reLayoutbreakTag || mRealTag) {
            super.reLayout();
        }
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        if (myTableView != null) {
            getParent();
            if (!touchMoveTag) {
                //不在拖动时,让表格按父view的尺寸重新初始化
                myTableView.parentViewChangeInitialize();
            }
        }
        Log.e(TAG, "getChildCount" + getChildCount());
    }

    /**
     * Declared here but registered on the table; implementations receive the lists of widths or
     * heights as Float values.
     */
    public interface OnWidthChangeListener {
        void setWidthChangeListener(List<Float> widthList);
    }

    public interface OnHeightChangeListener {
        void setHeightChangeListener(List<Float> heightList);
    }

    public void setOnWidthChangeListener(OnWidthChangeListener onWidthChangeListener) {
        if (myTableView != null) {
            myTableView.setOnWidthChangeListener(onWidthChangeListener);
        }
    }

    public void setOnHeightChangeListener(OnHeightChangeListener onHeightChangeListener) {
        if (myTableView != null) {
            myTableView.setOnHeightChangeListener(onHeightChangeListener);
        }
    }

    public interface OnCellClickListener {
        void cellClickListener(int position);
    }

    public void setOnCellClickListener(OnCellClickListener onCellClickListener) {
        if (myTableView != null) {
            myTableView.setOnCellClickListener(onCellClickListener);
        }
    }

    public void addRow() {
        // The default row height of 5 mm is converted to pixels inside addRow(float); addCol()
        // works the same with 8 mm.
        addRow(DEFAULT_ROW_HEIGHT_MM);
    }

    public void addRow(float rowHeight) {
        if (myTableView != null) {
            myTableView.addRowByHeight(PrinterDimenUtil.mm2px(rowHeight));
        }
    }

    public void addCol() {
        addCol(DEFAULT_COL_WIDTH_MM);
    }



    public void addCol(float colWidth) {
        if (myTableView != null) {
            myTableView.addColByWidth(PrinterDimenUtil.mm2px(colWidth));
        }
    }



    /**
     * Each pixel height is turned into millimetres and rounded half-up to one decimal. new
     * BigDecimal(float) keeps the exact binary value, so 4.95f (4.9499998…) rounds to 4.9, not
     * 5.0. Returns null without a table.
     */
    public List<Float> getRowHeightList() {
        if (myTableView != null) {
            List<Float> rowHeightList = new ArrayList<>();
            List<Integer> intRowHeightList = myTableView.getRowHeightList();
            for (int height : intRowHeightList) {
                float v = PrinterDimenUtil.px2mm(height);
                BigDecimal b = new BigDecimal(v);
                float floatValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                rowHeightList.add(floatValue);
            }
            Log.e(TAG, "getRowHeightListL" + rowHeightList);//mm
            return rowHeightList;
        }
        return null;
    }

    /**
     * Same conversion and rounding as getRowHeightList, applied to the column widths; returns null
     * without a table.
     */
    public List<Float> getColWidthList() {
        if (myTableView != null) {
            List<Float> colWidthList = new ArrayList<>();
            List<Integer> intColWidthList = myTableView.getColWidthList();
            for (int width : intColWidthList) {
                float v = PrinterDimenUtil.px2mm(width);
                Log.e(TAG, "PrinterDimenUtil.px2mm(width):" + PrinterDimenUtil.px2mm(width));
                BigDecimal b = new BigDecimal(v);
                float floatValue = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                colWidthList.add(floatValue);
            }
            Log.e(TAG, "getColWidthList" + colWidthList);//mm
            return colWidthList;
        }
        return null;
    }

    /**
     * Returns 0 when there is no table; getColNum below does the same.
     */
    public int getRowNum() {
        if (myTableView != null) {
            return myTableView.getRowNum();
        }
        return 0;
    }

    public int getColNum() {
        if (myTableView != null) {
            return myTableView.getColNum();
        }
        return 0;
    }

    /**
     * Unlike the row and column lists, the line width in mm is not rounded.
     */
    public float getLineWidtMM() {
        if (myTableView != null) {
            return PrinterDimenUtil.px2mm(myTableView.getLineWidth());
        }
        return 0.0f;
    }


    /**
     * Bounds come from the current layout in pixels, rotation is truncated to an int degree, and
     * wireThickness holds the table's pixel line width as a string, the form setState parses back.
     * Needs a table.
     */
    @Override
    public TableState getState() {
        TableState tableState = new TableState();
        tableState.left = getLeft();
        tableState.top = getTop();
        tableState.right = getRight();
        tableState.bottom = getBottom();
        tableState.rotate = (int) getRotation();
        tableState.rowCount = getRowNum();
        tableState.colCount = getColNum();
        tableState.wireThickness = myTableView.getLineWidth() + "";
        tableState.tableCellStates = myTableView.getTableCellState();
        return tableState;
    }

    /**
     * A null state is ignored. Rotation and the table state are applied first, then the line
     * width, parsed from the same pixel string getState writes.
     */
    public void setState(TableState tableState) {
        if (tableState == null) {
            return;
        }
        setRotation(tableState.rotate);
        if (myTableView != null) {
            myTableView.setTableState(tableState);
            if (tableState.wireThickness != null)
                myTableView.setlineWidth(Float.parseFloat(tableState.wireThickness));
        }
        //模板状态下的位置不含内边距,这里减去
        if (tableState.isTemplet) {
            tableState.left = tableState.left - mPadding;
            tableState.top = tableState.top - mPadding;
        }

        reLayout(tableState.left, tableState.top, tableState.right, tableState.bottom);
    }

    /**
     * Builds the default 2×3 table first, then overwrites it and the position from the state.
     */
    public static DragFormView getViewByState(Context context, TableState state) {
        DragFormView dragFormView = new DragFormView(context);
        dragFormView.setState(state);
        return dragFormView;
    }


    public int getSelectIndex() {
        return myTableView.getSelectIndex();
    }


    @Override
    public String setContent(String content) {
        if (myTableView != null) {
            myTableView.setText(content);
        }
        return null;
    }

    /**
     * Unlike setContent(String), this index form has no null check on the table.
     */
    public String setContent(int index, String content) {
        myTableView.setText(index, content);
        return null;
    }

    @Override
    public String getContent() {
        if (myTableView != null) {
            return myTableView.getContent();
        }
        return null;
    }

    public String getContent(int index) {
        if (myTableView != null) {
            return myTableView.getContent(index);
        }
        return null;
    }

    @Override
    public void setTextSize(float dp) {
        // The size is truncated to an int before it reaches the table, so 11.7 becomes 11; the
        // index form does the same.
        myTableView.setTextSize((int) dp);
    }

    public void setTextSize(int index, float dp) {
        myTableView.setTextSize(index, (int) dp);
    }

    @Override
    public float getTextSize() {
        return myTableView.getTextSize();
    }

    public float getTextSize(int index) {
        return myTableView.getTextSize(index);
    }

    /**
     * 调整自身大小,适应大小
     **/
    public void adjustHeight() {
        myTableView.adjustHeight();
    }

    public void adjustHeight(int index) {
        myTableView.adjustHeight(index);
    }

    @Override
    public void setItalic(boolean italic) {
        myTableView.setItalic(italic);
    }

    public void setItalic(int index, boolean italic) {
        myTableView.setItalic(index, italic);
    }

    @Override
    public void setBold(boolean bold) {
        myTableView.setBold(bold);
    }

    public void setBold(int index, boolean bold) {
        myTableView.setBold(index, bold);
    }

    @Override
    public void setUnderLine(boolean underLine) {
        myTableView.setUnderLine(underLine);
    }

    public void setUnderLine(int index, boolean underLine) {
        myTableView.setUnderLine(index, underLine);
    }

    @Override
    public void setStrickout(boolean strickout) {
        myTableView.setStrickout(strickout);
    }

    public void setStrickout(int index, boolean strickout) {

        myTableView.setStrickout(index, strickout);
    }


    /**
     * 设置全部index
     **/
    @Override
    public void setVerticalSpacing(float multi, float extra) {
        myTableView.setVerticalSpacing(multi, extra);
    }

    public void setVerticalSpacing(int index, float multi, float extra) {
        myTableView.setVerticalSpacing(index, multi, extra);
    }


    public float getVerticalMulti() {
        return myTableView.getVerticalMulti();
    }

    public float getVerticalMulti(int index) {
        return myTableView.getVerticalMulti(index);
    }


    public float getVerticalExtra() {
        return myTableView.getVerticalExtra();
    }

    public float getVerticalExtra(int index) {
        return myTableView.getVerticalExtra(index);
    }


    @Override
    public void setHorizontalSpacing(float sp) {
        myTableView.setHorizontalSpacing(sp);
    }

    public void setHorizontalSpacing(int index, float sp) {
        myTableView.setHorizontalSpacing(index, sp);
    }

    public float getHorizontalSpacing() {
        return myTableView.getHorizontalSpacing();
    }

    public float getHorizontalSpacing(int index) {
        return myTableView.getHorizontalSpacing(index);
    }


    public void setAutoLineFeed(boolean enable) {
        myTableView.setAutoLineFeed(enable);
    }

    public void setAutoLineFeed(int index, boolean enable) {
        myTableView.setAutoLineFeed(index, enable);
    }


    public boolean isAutoLineFeed() {
        return myTableView.isAutoLineFeed();
    }

    public boolean isAutoLineFeed(int index) {
        return myTableView.isAutoLineFeed(index);
    }

    /**
     * Public, while the other letter and numeric helpers here are private; all of them just ask
     * the table.
     */
    public boolean isLetter(String str) {
        return myTableView.isLetter(str);
    }

    private boolean isLetter(int index, String str) {
        return myTableView.isLetter(index, str);
    }

    private boolean isNumeric(String str) {
        return myTableView.isNumeric(str);
    }

    private boolean isNumeric(int index, String str) {
        return myTableView.isNumeric(index, str);
    }

    @Override
    public void setTextAligmentC(int alignment) {
        myTableView.setTextAligmentC(alignment);
    }

    public void setTextAligmentC(int index, int alignment) {
        myTableView.setTextAligmentC(index, alignment);
    }

    @Override
    public void setTypefaceById(long fontIndex) {
        myTableView.setTypefaceById(fontIndex);
    }

    public void setTypefaceById(int index, long fontIndex) {
        myTableView.setTypefaceById(index, fontIndex);
    }

    @Override
    public long getTypefaceId() {
        return myTableView.getTypefaceId();
    }

    public long getTypefaceId(int index) {
        return myTableView.getTypefaceId(index);
    }

    @Override
    public boolean isBold() {
        return myTableView.isBold();
    }

    public boolean isBold(int index) {
        return myTableView.isBold(index);
    }

    @Override
    public boolean isItalic() {
        return myTableView.isItalic();
    }

    public boolean isItalic(int index) {
        return myTableView.isItalic(index);
    }

    @Override
    public boolean isUnderline() {
        return myTableView.isUnderline();
    }

    public boolean isUnderline(int index) {
        return myTableView.isUnderline(index);
    }

    @Override
    public boolean isStrickout() {
        return myTableView.isStrickout();
    }

    public boolean isStrickout(int index) {
        return myTableView.isStrickout(index);
    }


    /**
     * zoomAkey is passed through unchanged; the index forms act on one cell.
     */
    public void textZoomIn(int zoomAkey) {
        myTableView.zoomIn(zoomAkey);
    }

    public void textZoomIn(int index, int zoomAkey) {
        myTableView.zoomIn(index, zoomAkey);
    }

    public void textZoomOut(int zoomAkey) {
        myTableView.zoomOut(zoomAkey);
    }

    public void textZoomOut(int index, int zoomAkey) {
        myTableView.zoomOut(index, zoomAkey);
    }

    public TextState getTextState() {
        return myTableView.getTextState();
    }

    public TextState getTextState(int index) {
        return myTableView.getTextState(index);
    }

    public List<TextState> getAllTextState() {
        return myTableView.getAllTextState();
    }

    public List<DragTextView> getAllDragTextView() {
        return myTableView.getAllDragTextView();
    }

    public List<CellView> getAllCellView() {
        return myTableView.getAllCellView();
    }


    public void setTextState(TextState textState) {
        myTableView.setTextState(textState);
    }

    public void setTextState(int index, TextState textState) {
        myTableView.setTextState(index, textState);
    }


    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        if (!isSelected) {
            myTableView.setSelected(isSelected);
        }
    }

    public DragTextView getSelectedView() {
        if (myTableView != null) {
            return myTableView.getSelectedView();
        } else {
            return null;
        }
    }

    @Override
    public boolean setProgressMode() {
        if (getSelectedView() == null) {
            return false;
        }
        return getSelectedView().setProgressMode();
    }

    @Override
    public void setExcelMode() {
        // No null check: setExcelMode, setExcelColIndex and getExcelColIndex require a selected
        // cell.
        getSelectedView().setExcelMode();
    }

    @Override
    public void setExcelColIndex(int excelColIndex) {
        getSelectedView().setExcelColIndex(excelColIndex);
    }

    @Override
    public int getExcelColIndex() {
        return getSelectedView().getExcelColIndex();
    }

    @Override
    public String getProgressData() {
        if (getSelectedView() == null) {
            return "";
        }
        return getSelectedView().getProgressData();
    }

    @Override
    public void setProgress(long progressData) {
        if (getSelectedView() == null) {
            return;
        }
        getSelectedView().setProgress(progressData);
    }

    @Override
    public boolean zoomIn() {
        // Always passes 1 to the table's zoomIn and reports success, whatever the table does;
        // zoomOut passes 0 the same way.
        myTableView.zoomIn(1);

        return true;


    }

    @Override
    public boolean zoomOut() {

        myTableView.zoomOut(0);

        return true;
    }

    /**
     * Pixel size of the table alone, without this frame's padding.
     */
    public int getTableViewWidth() {
        return myTableView.getMyWidth();
    }

    public int getTableViewHeight() {
        return myTableView.getMyHeight();
    }

    @Override
    public boolean canZoom() {
        return true;
    }




}
