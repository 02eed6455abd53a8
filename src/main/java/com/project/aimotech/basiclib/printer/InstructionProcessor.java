/*
 * Delivers battery replies to one-shot subscribers. When a packet's second byte is 0x01, each
 * queued subscriber receives onSubscribe(0) and is removed, so it must call addBatterySubscriber
 * again to receive the next reply.
 */
package com.project.aimotech.basiclib.printer;

import com.project.aimotech.basiclib.printer.subscribe.BatterySubscriber;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstructionProcessor {
    private static List<BatterySubscriber> mListBatterySubscriber = new ArrayList<>();

    public static void process(byte[] data) {
        // Assumes data holds at least two bytes.
        if (data[1] == 0x01) {
            Iterator<BatterySubscriber> iterator = mListBatterySubscriber.iterator();
            while (iterator.hasNext()) {
                BatterySubscriber batterySubscriber = iterator.next();
                batterySubscriber.onSubscribe(0);
                iterator.remove();
            }
        }
    }

    public static void addBatterySubscriber(BatterySubscriber batterySubscriber) {
        mListBatterySubscriber.add(batterySubscriber);
    }
}
