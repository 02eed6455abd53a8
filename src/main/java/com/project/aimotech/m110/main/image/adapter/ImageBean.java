/*
 * Mutable holder for one gallery image: its content uri, file path, type flag and selection state.
 * imgType and check only have setters here.
 */
package com.project.aimotech.m110.main.image.adapter;

import android.net.Uri;

/**
 * 相册中的一张图片
 */
public class ImageBean {
    //content uri
    private Uri uri;
    //文件路径
    private String path;
    //类型,1为图片
    private int imgType;
    //是否选中
    private boolean check;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
