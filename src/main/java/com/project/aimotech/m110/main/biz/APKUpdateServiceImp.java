/*
 * Starts an app package download. It first registers a listener in DownloadIntentService's shared
 * static listenerMap under the id as a string. It then starts that service with an intent that
 * carries the file type, id, url and that same string as the listener key. If a listener is
 * already registered for the id, it is reused and pointed at the current activity.
 */
package com.project.aimotech.m110.main.biz;

import android.content.Intent;
import android.util.Log;

import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.service.APKDownloadListener;
import com.project.aimotech.m110.service.DownloadIntentService;

public class APKUpdateServiceImp implements APKUpdateService {

    private MainActivity mMainActivity;

    public APKUpdateServiceImp(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
    }

    @Override
    public void startDownLoad(long id, String url) {
        Log.e("TAG", "startDownLoad id : " + id);
        Log.e("TAG", "startDownLoad url : " + url);
        // The listener is put in the map before startService, and the listener-key extra holds the
        // same string as the map key.
        DownloadIntentService.listenerMap.put("" + id, createDownloadListener(id));
        Intent intent = new Intent(mMainActivity, DownloadIntentService.class);
        intent.putExtra("FILE_TYPE", "apk");
        intent.putExtra("DOWNLOAD_ID", id);
        intent.putExtra("DOWNLOAD_URL", url);
        intent.putExtra("KEY_DOWNLOAD_LISTENER_KEY",  "" + id);
        mMainActivity.startService(intent);
    }

    private APKDownloadListener createDownloadListener(long id) {
        APKDownloadListener downloadListener =
                (APKDownloadListener) DownloadIntentService.listenerMap.get("" + id);
        // A listener already in the map for this id is kept rather than replaced; only its context
        // is refreshed to this activity.
        if (downloadListener == null) {
            downloadListener = new APKDownloadListener(mMainActivity, id, "" + id);
        } else {
            downloadListener.setContext(mMainActivity);
        }
        return downloadListener;
    }
}
