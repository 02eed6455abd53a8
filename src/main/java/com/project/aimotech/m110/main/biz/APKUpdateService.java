/*
 * Declares one operation that starts downloading an application package, given its id and url.
 */
package com.project.aimotech.m110.main.biz;

public interface APKUpdateService {

    void startDownLoad(long apkId, String url);
}
