/*
 * Saved properties of a table view. It holds the grid size, frame and line styling kept as
 * strings, and a list of TableCellState entries, each with its own TextState.
 */
package com.project.aimotech.editor.state;

import java.util.List;

public class TableState extends DragViewState {
    public int rowCount;
    public int colCount;

    public String formFrameStyle; //表格外框形式
    public String formFrameThickness; //表格外框粗细
    public String wireStyle; //线条样式
    public String wireThickness;//线条粗细

    public List<TableCellState> tableCellStates;

    public static class TableCellState {

        public TextState textState;
        public int row;
        public int col;
        /**
         * Spans default to 1, so a cell covers a single grid position unless set larger.
         */
        public int colSpan = 1;
        public int rowSpan = 1;

        public int width;
        public int height;
    }
}
