/*
 * Saved properties of an image view. contrast and lightness are boxed Integer, so they can be null
 * when unset, unlike the int fields, which default to zero.
 */
package com.project.aimotech.editor.state;

public class ImageState extends DragViewState {
    public String path;
    public boolean isIcon;
    public String type;
    public int colorMode;
    public boolean isTiling;
    public Integer contrast;
    public Integer lightness;

    public String originImg;
    public String imgCoding;

    public String originImgUrl;
    public String imgCodingUrl;

    public int zoomType;

}
