package com.project.aimotech.basiclib.printer.subscribe;

/**
 *  获取到电池剩余容量
 */

public interface BatterySubscriber {

    /**
     * 获取剩余容量
     * @param i
     */
    void onSubscribe(float i);
}
