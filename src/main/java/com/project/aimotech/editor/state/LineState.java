/*
 * Saved properties of a line view: its line style and dash width.
 */
package com.project.aimotech.editor.state;

public class LineState extends DragViewState {
    public int lineStyle;
    public float dashWidth;
}
