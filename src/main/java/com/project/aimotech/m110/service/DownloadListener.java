/*
 * Base for the app's download listeners. It adds a key that names the listener in
 * DownloadIntentService.listenerMap, total-size fields shared across callbacks, and onCompleted
 * for downloads that are already finished.
 */
package com.project.aimotech.m110.service;

import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;

import java.io.Serializable;

public abstract class DownloadListener extends DownloadListener4WithSpeed implements Serializable {

    public String key="";

    public DownloadListener(String key){
        this.key=key;
    }

    public long totalLength;
    public String readableTotalLength;

    public abstract void onCompleted();

}
