/*
 * Provides static file helpers: a channel-based copy that reports success as a boolean, path
 * joining with the platform separator, parent-directory creation, and taking the name from a slash
 * path. copyFile relies on closeQuietly to release both streams when opening or transferring
 * throws, and it deletes the target on every failure path so a half-written file is not left
 * behind.
 */
package com.project.aimotech.basiclib.util;

import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

@SuppressWarnings("ALL")
public class FileUtil {

    // 文件拷贝
    public static boolean copyFile(File sourceFile, File targetFile) {
        // Null arguments return false before the target is created.
        if (sourceFile == null || targetFile == null) {
            return false;
        }
//创建目标文件
        try {
            // A thrown error here is only logged and the copy goes on; if the target already
            // exists, createNewFile returns false and opening the output stream below truncates
            // the file.
            targetFile.createNewFile();
        } catch (IOException e) {
            Log.e("FileCopyException", "1233233");
            e.printStackTrace();
        }

        // 新建文件输入流
        FileInputStream input = null;
        FileChannel inputChannel;
        FileOutputStream output = null;
        FileChannel outputChannel;
        try {
            input = new FileInputStream(sourceFile);
            inputChannel = input.getChannel();
            // 新建文件输出流
            output = new FileOutputStream(targetFile);
            outputChannel = output.getChannel();
//将输入通道的数据传输到目标通道
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (FileNotFoundException e) {
            // On open or transfer failure, both streams are closed, the partial target is deleted
            // and false is returned.
            Log.e("FileCopyException", "1233233");
            e.printStackTrace();
            closeQuietly(input);
            closeQuietly(output);
            targetFile.delete();
            return false;
        } catch (IOException e) {
            Log.e("FileCopyException", "1233233");
            e.printStackTrace();
            closeQuietly(input);
            closeQuietly(output);
            targetFile.delete();
            return false;
        }

        // A failure while closing also deletes the target and reports false, even though the
        // transfer itself finished.
        try {
//关闭通道
            inputChannel.close();
            outputChannel.close();
        } catch (IOException e) {
            Log.e("FileCopyException", "1233233");
            e.printStackTrace();
            targetFile.delete();
            return false;
        }
        return true;
    }

    /**
     * Closes a stream when present and swallows any close error, so cleanup in the error paths
     * does not throw over the original failure.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 路径拼接
     * @param paths
     * @return
     */
    public static String pathCombin (String... paths) {
        // At least one argument is needed, since paths[0] is read directly; pathCombin("a", "b",
        // "c") gives "a/b/c" on Android.
        StringBuilder builder = new StringBuilder();
        builder.append(paths[0]);
        for (int i = 1; i < paths.length; i++) {
            builder.append(File.separator).append(paths[i]);
        }
        return builder.toString();
    }

    /**
     * 目录不存在则进行创建
     * @param file
     */
    public static void mkDirsIfNotExist(File file) {
        if (file == null) {
            return;
        }
        // Creates the missing parent directories only, not the file itself.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
    }

    /**
     * 根据路径获取文件名
     * @param path
     * @return
     */
    public static String getFileName (String path) {
        // Takes the text after the last '/', so "a/b/c.png" gives "c.png"; with no '/',
        // lastIndexOf is -1 and substring(0) returns the whole path.
        return path.substring(path.lastIndexOf("/") + 1);
    }
}
