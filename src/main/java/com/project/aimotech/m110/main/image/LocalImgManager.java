/*
 * Loads the device's external JPEG and PNG images from MediaStore on a background thread, newest
 * modified first. It appends one ImageBean per row to the caller's list and then posts
 * MSG_LOAD_IMG_COMPLETE to the handler. The list is filled off the main thread, so the caller
 * reads it only after that message arrives.
 */
package com.project.aimotech.m110.main.image;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.project.aimotech.m110.main.image.adapter.ImageBean;

import java.util.List;

/**
 * 本地图片工具类
 */
public class LocalImgManager {
    public static final int MSG_LOAD_IMG_COMPLETE = 1;

    /**
     * 获取手机文件夹中所有jpg和png图片
     */
    public static void getAllImg(Activity activity, List<ImageBean> data, Handler handler) {
        new Thread(() -> {
            //筛选jpg和png
            Uri mImgUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = activity.getContentResolver();
            Cursor cursor = mContentResolver.query(
                    mImgUri,
                    null,
                    "mime_type=? or mime_type=?",
                    new String[]{"image/jpeg", "image/png"},
                    MediaStore.Images.Media.DATE_MODIFIED + " desc");

            // A null cursor ends the thread without posting the message, so the caller's
            // completion code never runs.
            if (cursor == null) return;

            //添加图片
            while (cursor.moveToNext()) {
                int index = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                String imgPath = cursor.getString(cursor.getColumnIndex
                        (MediaStore.Images.Media.DATA));

                Uri uri = Uri.parse("content://media/external/images/media/" + index);

                ImageBean bean = new ImageBean();
                bean.setUri(uri);
                bean.setPath(imgPath);
                bean.setImgType(1);
                data.add(bean);
            }
            cursor.close();
            // Posted only after the cursor is read and closed, so the list is complete when the
            // handler sees the message.
            handler.sendEmptyMessage(MSG_LOAD_IMG_COMPLETE);
        }).start();
    }
}
