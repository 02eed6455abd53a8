/*
 * Drives a font row's download display. infoReady and progress send percentages to the
 * ChildHolder's onProgress. On a completed download it hides the downloading button, marks the
 * font as downloaded through Typeface.setDownLoadEd and applies the loaded typeface to the row's
 * name. The service calls onCompleted when the file is already complete, and it sets the button to
 * the full-percent image. Every callback reads mChildHolder when it runs, so setChildHolder sends
 * later updates to the new holder.
 */
package com.project.aimotech.m110.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.Util;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.project.aimotech.basiclib.http.api.resource.dto.Typeface;
import com.project.aimotech.basiclib.manager.FileManager;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.font.adapter.FontSortAdapter;

import java.util.List;
import java.util.Map;

public class FontChildAdapterDownloadListener extends DownloadListener {

    Context mContext;
    FontSortAdapter.ChildHolder mChildHolder;

    public FontChildAdapterDownloadListener(Context context, FontSortAdapter.ChildHolder childHolder, String key) {
        super(key);
        // Kept as the application context, which is not tied to any one screen; setContext later
        // stores whatever context it is given, without this conversion.
        this.mContext = context.getApplicationContext();
        this.mChildHolder = childHolder;
    }

    public void setChildHolder(FontSortAdapter.ChildHolder holder) {
        this.mChildHolder = holder;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void taskStart(@NonNull DownloadTask task) {

    }

    @Override
    public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        totalLength = info.getTotalLength();
        readableTotalLength = Util.humanReadableBytes(totalLength, true);
        // Example: resuming with 300000 of 1200000 bytes already on disk reports 25 percent before
        // any new bytes arrive.
        int percent = (int) ((float) info.getTotalOffset() / totalLength * 100);
        mChildHolder.onProgress(percent);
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
        // 600000 of 1200000 bytes gives 50.
        int percent =(int)(currentOffset*100.0F/totalLength);
        mChildHolder.onProgress(percent);

    }

    @Override
    public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator blockSpeed) {

    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator taskSpeed) {
        // Only a COMPLETED end cause updates the row; any other end leaves it as it was.
        if (cause == EndCause.COMPLETED) {
            mChildHolder.btnDownloading.setVisibility(View.GONE);
            // Records the font as downloaded, keyed by its id and name, using the stored context.
            Typeface.setDownLoadEd(mContext,mChildHolder.mTypeface.getId(),mChildHolder.mTypeface.name);
            // Loads the typeface from the downloaded file by id and shows the font's name in it.
            mChildHolder.tvName.setTypeface(FileManager.getTypeface(mChildHolder.mTypeface.id));
        }
    }

    @Override
    public void onCompleted() {
        // Unlike taskEnd, this keeps the button visible and shows the 100 percent image.
        mChildHolder.btnDownloading.setBackgroundResource(R.mipmap.percent100);
    }
}
