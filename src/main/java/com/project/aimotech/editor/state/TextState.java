/*
 * Saved properties of a text view: font id, alignment, spacing, content, size and style flags.
 * Vertical spacing is kept as a multiplier plus an extra amount.
 */
package com.project.aimotech.editor.state;

public class TextState extends DragViewState {
    public long typefaceId;
    public int aligmentType;
    public float horizontalSpacing;
    public float verticalSpacingMul;
    public float verticalSpacingExtra;
    public String content;
    public float textSize;
    public boolean isAutoLineFeed;
    public boolean isBold;
    public boolean isItalic;
    public boolean isUnderline;
    public boolean isStirckout;
}
