package com.project.aimotech.basiclib.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UriToFilePath {

    /**
     * Path of a file that can be read for the Uri. A file Uri gives its path. A content Uri gives
     * the file the provider names in its _data column when that file can be read; otherwise its
     * content is copied to the app's external cache dir, under the name the provider shows, and
     * that copy's path is returned (on a failed copy the path names no file).
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String path = queryString(context, uri, MediaStore.MediaColumns.DATA);
            if (path != null && new File(path).canRead()) {
                return path;
            }
            return copyToCache(context, uri);
        }
        return uri.getPath();
    }

    /**
     * The first row's value of the column, or null when there is none.
     */
    private static String queryString(Context context, Uri uri, String column) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // a provider without this column may throw instead of leaving it out
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = queryString(context, uri, OpenableColumns.DISPLAY_NAME);
        if (StringUtil.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        File dir = new File(context.getExternalCacheDir(), "import");
        File file = new File(dir, new File(name).getName());
        FileUtil.mkDirsIfNotExist(file);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            file.delete();
        }
        return file.getAbsolutePath();
    }
}
