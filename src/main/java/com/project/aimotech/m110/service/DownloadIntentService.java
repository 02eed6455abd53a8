/*
 * Runs downloads on the IntentService worker thread. Each intent carries a file type, an id, a URL
 * and a listener key. The type and id choose the target file through FileManager, a DownloadTask
 * is built for that file, and the listener stored in the static listenerMap under the key is
 * enqueued on it. Callers must put the listener in listenerMap before starting the service. If the
 * task's status already reads as completed, the listener's onCompleted is posted to the main
 * thread and its entry is removed from the map, and the task is still enqueued afterward.
 */
package com.project.aimotech.m110.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.project.aimotech.basiclib.manager.FileManager;

import java.io.File;
import java.util.HashMap;

/**
 * 下载服务.
 */
public class DownloadIntentService extends IntentService {

    public static final String KEY_DOWNLOAD_ID = "DOWNLOAD_ID";
    public static final String KEY_DOWNLOAD_URL = "DOWNLOAD_URL";
    public static final String KEY_FILE_TYPE = "FILE_TYPE";
    public static final String KEY_DOWNLOAD_LISTENER_KEY = "KEY_DOWNLOAD_LISTENER_KEY";
    private static final String TAG = "DownloadIntentService";
    /**
     * Static registry that callers and the service share, keyed by the listener key; the only
     * removal is in initStatus, for tasks already complete.
     */
    public static HashMap<String, DownloadListener> listenerMap = new HashMap<>();
    private Notification mNotification;
    private NotificationManager mNotifyManager;

    /**
     * Built by downloadTaskBuild and then read by initStatus and startTask within the same
     * onHandleIntent call.
     */
    DownloadTask task;

    public DownloadIntentService() {
        // The string is used as the name of the worker thread.
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        String type = intent.getStringExtra(KEY_FILE_TYPE);
        // -1 is the default when the intent has no id extra, and the method stops on it.
        long id = intent.getLongExtra(KEY_DOWNLOAD_ID, -1);
        String url = intent.getStringExtra(KEY_DOWNLOAD_URL);
        String key = intent.getStringExtra(KEY_DOWNLOAD_LISTENER_KEY);
        // An empty type or url is only logged; processing goes on.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            Log.e(TAG, "参数为空");
        }
        if (id == -1) return;
        Log.e(TAG, "id:" + id);
        downloadTaskBuild(type, id, url);
        DownloadListener listener = listenerMap.get(key);
        if (listener == null) {
            Log.e(TAG, "DownloadListener 没有赋值");
            return;
        }
        // initStatus runs before enqueue, so an already-finished download reports completion
        // first.
        initStatus(listener);
        startTask(listener);
    }

    private void startTask(DownloadListener listener) {
        task.enqueue(listener);
    }

    private void downloadTaskBuild(String type, long id, String url) {
        Log.e(TAG, "id:" + id);

        File file = null;
        // Only "typeface" and "apk" map to a file; any other type leaves file null and builds no
        // task.
        switch (type) {
            case "typeface":
                file = FileManager.getTypefaceFile(id);
                break;
            case "history":
                break;
            case "icon":
                break;
            case "apk":
                file = FileManager.getAPKFile(id);
                break;
            default:
                break;
        }

        if (file == null) {
            return;
        }
        Log.e(TAG, "file.getName():" + file.getName());
        // The target file is split into its parent directory and its filename, as the builder
        // takes them.
        task = new DownloadTask.Builder(url, file.getParentFile())
                .setFilename(file.getName())
                // the minimal interval millisecond for callback progress
                .setMinIntervalMillisCallbackProcess(30)
                // do re-download even if the task has already been completed in the past.
                .setPassIfAlreadyCompleted(false)
                .build();
        // The id rides along as the task tag so callbacks can read it from the task.
        task.setTag(id);
    }

    private void initStatus(DownloadListener listener) {
        // StatusUtil looks up the stored download state for this task's URL and target file.
        StatusUtil.Status status = StatusUtil.getStatus(task);
        if (status == StatusUtil.Status.COMPLETED) {
            if (null != listener) {
                // onCompleted updates views, so it runs on the main thread, not this worker.
                new Handler(Looper.getMainLooper()).post(listener::onCompleted);
                Log.e(TAG, "remove : listener.key:" + listener.key);
                listenerMap.remove(listener.key);
            }
        }
    }

}
