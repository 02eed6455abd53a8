/*
 * Saved properties of a figure view: shape type, fill flag and line width.
 */
package com.project.aimotech.editor.state;

public class FigureState extends DragViewState {
    public int figureType;
    public boolean isInfill;
    public float lineWidth;
}
