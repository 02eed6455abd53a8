/*
 * Plain holder of the properties every saved view shares: its four edges, rotation, Excel column
 * index and flags, with subclasses adding per-type fields.
 */
package com.project.aimotech.editor.state;

public class DragViewState {
    public int dataType;//标签模板与数据库中的元素数据类型
    public boolean isTemplet = false;//是否为标签模板
    public float left;
    public float top;
    public float right;
    public float bottom;
    public int rotate;
    public int excelColIndex;
    public long progress = 1;
}
