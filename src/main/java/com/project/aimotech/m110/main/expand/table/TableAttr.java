/*
 * Builds the table attribute panel and keeps it in step with the table selected in the editor. The
 * constructor inflates the layout, then sets up the line width adjuster and the row and column
 * lists. Both lists hold default values until showViewAttr swaps in the table's own lists. Panel
 * edits go to MainActivity.mEflContainer, with millimetres converted to pixels by
 * ScreenUtil.mm2px, and size lists reported back by the container replace the adapter contents.
 * showViewAttr must run before the row or column count is edited, because those listeners read
 * mDragTableView, and onDestroy clears that reference and the container listeners.
 */
package com.project.aimotech.m110.main.expand.table;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.basicres.widget.NumberAdjuster;
import com.project.aimotech.editor.dragview.DragFormView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.main.expand.Attr;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格属性
 */
public class TableAttr extends Attr {

    // 默认线宽
    private final static float DEFAULT_LINE_WIDTH_MM = 0.1f;
    // 默认行数
    private final static int DEFAULT_ROW = 2;
    // 默认列数
    private final static int DEFAULT_COL = 3;
    // 默认行高
    private final static float DEFAULT_ROW_HEIGHT_MM = 5f;
    // 默认列宽
    private final static float DEFAULT_COL_WIDTH_MM = 8f;

    private float mMinValus;


    // 行高的适配器
    private EdgeAdapter mAdapterHeight;
    // 宽度适配器
    private EdgeAdapter mAdapterWidth;

    // 行高的适配器视图
    private RecyclerView mRvHeight;
    // 宽度的适配器试图
    private RecyclerView mRvWidth;

    // 当前编辑器中的表格
    private DragFormView mDragTableView;

    // 线宽控件
    private NumberAdjuster mNaLineWidth;
    // 行数
    private NumberAdjuster mNaRow;
    // 列数
    private NumberAdjuster mNaCol;


    public TableAttr(Context mContext) {
        super(mContext);
        setContentView(R.layout.main_expand_table_attr);
        initLineWidth();
        initList();
    }

    public void initList() {
        mRvHeight = findViewById(R.id.rv_height);
        mRvWidth = findViewById(R.id.rv_width);
        mNaRow = findViewById(R.id.na_row);
        mNaCol = findViewById(R.id.na_col);

        mRvHeight.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapterHeight = new EdgeAdapter(mContext, getHeightList(), EdgeAdapter.EDGE_TYPE_HEIGHT);
        mRvHeight.setAdapter(mAdapterHeight);

        // The value is set before the listener is attached, so this default is not sent to the
        // container.
        mNaRow.setValue(DEFAULT_ROW);
        // Each change adds or removes a single row: a value above the table's current row count
        // adds one, and any other value removes one.
        mNaRow.setOnValueChangeListener(value -> {
            if (value > mDragTableView.getRowNum()) {
                MainActivity.mEflContainer.addRow();
            } else {
                MainActivity.mEflContainer.removeRow();
            }
        });

        mRvHeight.setNestedScrollingEnabled(false);


        mRvWidth.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapterWidth = new EdgeAdapter(mContext, getWidthList(), EdgeAdapter.EDGE_TYPE_WIDTH);
        mRvWidth.setAdapter(mAdapterWidth);

        mNaCol.setValue(DEFAULT_COL);
        // Column counts follow the same rule as rows, comparing against getColNum.
        mNaCol.setOnValueChangeListener(value -> {
            if (value > mDragTableView.getColNum()) {
                MainActivity.mEflContainer.addCol();
            } else {
                MainActivity.mEflContainer.removeCol();
            }
        });
        mRvWidth.setNestedScrollingEnabled(false);


        // Edits in either list reach the container as a position and a pixel size converted from
        // millimetres.
        mAdapterWidth.setOnEdgeValueChangeLinstener((index, width) -> {
            MainActivity.mEflContainer.setColWidth(index, ScreenUtil.mm2px(width));
        });
        mAdapterHeight.setOnEdgeValueChangeLinstener((index, height) -> {
            MainActivity.mEflContainer.setRowHeight(index, ScreenUtil.mm2px(height));
        });
    }

    public void initLineWidth() {
        mNaLineWidth = findViewById(R.id.na_line_width);
        mNaLineWidth.setValue(DEFAULT_LINE_WIDTH_MM);
        mNaLineWidth.setOnValueChangeListener(new NumberAdjuster.OnValueChangeLinstener() {
            @Override
            public void onValueChange(float lineWidth) {
                MainActivity.mEflContainer.setLineWidth(ScreenUtil.mm2px(lineWidth));
            }
        });
    }

    /**
     * Default content of the height list is DEFAULT_ROW entries of 5 mm, i.e. [5.0, 5.0], until
     * showViewAttr replaces it with the table's list.
     */
    public List<Float> getHeightList() {
        List<Float> list = new ArrayList<>();
        for (int i = 0; i < DEFAULT_ROW; i++) {
            list.add(DEFAULT_ROW_HEIGHT_MM);
        }
        return list;
    }

    /**
     * Default widths are [8.0, 8.0, 8.0], also replaced in showViewAttr.
     */
    public List<Float> getWidthList() {
        List<Float> list = new ArrayList<>();

        for (int i = 0; i < DEFAULT_COL; i++) {
            list.add(DEFAULT_COL_WIDTH_MM);
        }
        return list;
    }


    @Override
    public void showViewAttr() {
        // The container's current view must be a DragFormView, or this cast throws
        // ClassCastException.
        mDragTableView = ((DragFormView)MainActivity.mEflContainer.getView());

        mNaLineWidth.setValue(mDragTableView.getLineWidtMM());

        mNaRow.setValue(mDragTableView.getRowNum());
        mNaCol.setValue(mDragTableView.getColNum());

        // Both adapters switch to the table's own lists, so later panel edits are written into
        // those list objects.
        mAdapterWidth.update(mDragTableView.getColWidthList());
        mAdapterHeight.update(mDragTableView.getRowHeightList());


        // Later size changes reported by the container replace the adapter lists again.
        MainActivity.mEflContainer.setOnTableWidthChangeListener(list -> {
            mAdapterWidth.update(list);
        });
        MainActivity.mEflContainer.setOnTableHeightChangeListener(list -> {
            mAdapterHeight.update(list);
        });
    }

    @Override
    public void onDestroy() {
        // Drops the table reference and unregisters both container listeners, so they no longer
        // update this panel's adapters.
        mDragTableView = null;
        MainActivity.mEflContainer.setOnTableWidthChangeListener(null);
        MainActivity.mEflContainer.setOnTableHeightChangeListener(null);
    }
}
