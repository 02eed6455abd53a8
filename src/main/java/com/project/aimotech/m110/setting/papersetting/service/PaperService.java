/*
 * Service contract for persisting label settings, plus the preference keys under which each
 * PaperAttBO field is stored.
 */
package com.project.aimotech.m110.setting.papersetting.service;

import android.content.Context;

import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;

public interface PaperService {

    class Const {
        public static final String KEY_WIDTH_MM = "WIDTH";
        public static final String KEY_HEIGHT_MM = "HEIGHT";
        public static final String KEY_ORIENTATION = "ORIENTATION";
        public static final String KEY_PAPER = "PAPER";
        public static final String KEY_DENSITY = "DENSITY";
        /**
         * This key is stored exactly as written, trailing space included, so changing it would
         * stop previously saved rate values from being found.
         */
        public static final String KEY_RATE = "RATE ";
    }

    void setSysAtt(Context context, PaperAttBO paperAttBO); //设置标签模板参数

    PaperAttBO getSysAtt(Context context); //获取标签模板参数

}
