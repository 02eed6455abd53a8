/*
 * Saved properties of a QR code view: its content and errCorLevel.
 */
package com.project.aimotech.editor.state;

public class QrCodeState extends DragViewState {
    public String content;

    public int errCorLevel;
}
