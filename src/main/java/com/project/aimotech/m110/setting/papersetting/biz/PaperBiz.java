/*
 * Business-layer contract for saving and loading a PaperAttBO of label settings through an Android
 * Context.
 */
package com.project.aimotech.m110.setting.papersetting.biz;

import android.content.Context;

import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;

public interface PaperBiz {

    void setSysAtt(Context context, PaperAttBO paperAttBO); //设置标签模板参数

    PaperAttBO getSysAtt(Context context); //获取标签模板参数
}
