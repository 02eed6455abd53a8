/*
 * Passes label-setting reads and writes straight to a PaperServiceImp, adding no logic of its own.
 */
package com.project.aimotech.m110.setting.papersetting.biz;

import android.content.Context;

import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;
import com.project.aimotech.m110.setting.papersetting.service.PaperService;
import com.project.aimotech.m110.setting.papersetting.service.PaperServiceImp;

public class PaperBizImp implements PaperBiz {

    /**
     * Each PaperBizImp creates its own service, but the service keeps no state and uses one shared
     * preferences file, so every instance sees the same values.
     */
    PaperService paperService = new PaperServiceImp();

    @Override
    public PaperAttBO getSysAtt(Context context) {
        return paperService.getSysAtt(context);
    }

    @Override
    public void setSysAtt(Context context, PaperAttBO paperAttBO) {
        paperService.setSysAtt(context, paperAttBO);
    }
}
