/*
 * Saved properties of a barcode view: on top of the shared position fields, its type, content,
 * text position and the font and style settings of its text.
 */
package com.project.aimotech.editor.state;

public class BarCodeState extends DragViewState {
    public int barType;
    public String content;
    public int textPosition;
    public long typefaceId;
    public float textSize;
    public int alignmentType;
    public boolean isBold;
    public boolean isItalic;
    public boolean isUnderline;
    public boolean isStrickout;

    public boolean isShowCharacter;
}
