/*
 * Reacts to download events for an APK file. When breakpoint info arrives it caches the total
 * length, and as bytes arrive it logs a percentage. When the download ends as completed it opens
 * the system installer for the file that FileManager.getAPKFile(mId) returns, so the id must match
 * the one the download was built with. On Android 8.0 and later without install permission, it
 * first opens the unknown-sources settings page for this app and then still fires the install
 * intent. On Android 7.0 and later the file goes out as a FileProvider content URI; older versions
 * pass a plain file URI.
 */
package com.project.aimotech.m110.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.project.aimotech.basiclib.manager.FileManager;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 下载apk监听器.
 */
public class APKDownloadListener extends DownloadListener {

    /**
     * Context used to check install permission and start activities; setContext can replace it,
     * and whatever it holds when taskEnd fires is the one used.
     */
    Context mContext;
    /**
     * Id passed to FileManager.getAPKFile in taskEnd to find the downloaded file.
     */
    long mId;

    public APKDownloadListener(Context context, long id, String key) {
        super(key);
        this.mContext = context;
        this.mId = id;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {

    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        // Cached on the base class so that progress can build the percent and the "done/total"
        // text without the breakpoint info.
        totalLength = info.getTotalLength();
        readableTotalLength = Util.humanReadableBytes(totalLength, true);
        int percent = (int) ((float) info.getTotalOffset() / totalLength);
    }

    @Override
    public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {
        String msg = "Connect Start " + blockIndex;
    }

    @Override
    public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
        String msg = "Connect End " + blockIndex;
    }

    @Override
    public void progressBlock(@NonNull DownloadTask task, int blockIndex, long currentBlockOffset, @NonNull SpeedCalculator blockSpeed) {

    }

    @Override
    public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator taskSpeed) {
        String progressStatus = Util.humanReadableBytes(currentOffset, true)
                + "/" + readableTotalLength;
        String speed = progressStatus+"(" + taskSpeed.speed() + ")";
        // Multiplying by 100.0F first makes the division floating-point, so 512000 of 2048000
        // bytes gives 25 rather than 0 from integer division.
        int percent =(int)(currentOffset*100.0F/totalLength);
        Log.e("21312312",percent+"%");
    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        // Only a COMPLETED end cause installs; any other cause leaves the file alone.
        if (cause == EndCause.COMPLETED) {
            install(FileManager.getAPKFile(mId));
        }
    }

    public void install(File file) {
        // API level 26 is Android 8.0, where installing APKs needs a per-app permission.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!mContext.getPackageManager().canRequestPackageInstalls()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + mContext.getPackageName()));
                // NEW_TASK is needed because mContext is not known to be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                // The installer is started right away, without waiting for the user's choice on
                // the settings page.
                installApk(file);
            } else {
                installApk(file);
            }
        } else {
            installApk(file);
        }
    }

    protected void installApk(File file) {
        // A missing file makes the method return without starting anything.
        if (!file.exists()) return;
        // Intent.FLAG_ACTIVITY_NEW_TASK 必须加,否则报错
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        // From Android 7.0, file URIs can't be passed to other apps, so FileProvider builds a
        // content URI; the authority string must match a provider registered for this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mContext, "com.project.aimotech.m110.fileprovider", file);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }

    @Override
    public void onCompleted() {

    }
}
