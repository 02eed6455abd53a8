/*
 * Defines the business operations behind the main screen. These cover system paper settings and
 * the working print attributes, loading and saving templates, printing, the background id, the
 * title, and app update checks and downloads. JumpKey groups string keys for passing values
 * between screens, and SaveFlag lists the modes accepted by savePaper.
 */
package com.project.aimotech.m110.main.biz;

import android.content.Context;

import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.setting.papersetting.bean.PaperAttBO;

import io.reactivex.Observer;

public interface MainBiz {

    PaperAttBO getSysAtt(Context context);

    void setSysAtt(Context context, PaperAttBO paperAttBO);

    PaperAttBO getPrintAtt();

    /**
     * In MainBizImp the accepted keys are the names of paper attributes, and the value is cast to
     * int.
     */
    void setTemporary(String key,Object value);

    void loadTemplet(Context context, long id, Observer<TempletDo> templetDoObserver);

    void print(int startNo, int endNo, int count, boolean autoPage);

    void preparePaper();

    void destroy();

    void onTemplateBack(long id);

    boolean isDownLoadTemp();

    class JumpKey {
        public static final String KEY_TEMPLATE_TO_MAIN = "KEY_TEMPLATE_TO_MAIN";
        public static final String KEY_TEMPLATE_ID = "Template_ID";
        public static final String KEY_LANGUAGES_TO_MAIN = "KEY_LANGUAGES_TO_MAIN";
        public static final String KEY_MAIN_TO_LABELSET_AT = "KEY_MAIN_TO_LABELSET";
        public static final String KEY_FRIST_CREATE = "KEY_FRIST_CREATE";
        public static final String KEY_ISFORCE = "KEY_ISFORCE";
        public static final String KEY_APK_ID = "KEY_APK_ID";
        public static final String KEY_URL = "KEY_URL";
        public static final String KEY_NEEDUPDATE = "KEY_NEEDUPDATE";
    }


    void dowloadAPK(long id, String url);


    void checkAppVersion();

    void savePaper(int saveFlag);

    void setBackGroundId(String bgId);

    String getBackGroundId();

    void initTitle();

    /**
     * In MainBizImp, SAVE_HISTORY saves under a new time-based id with tag 3. Every other flag
     * saves under the current edit id with tag 0 and decides what happens after the save
     * completes.
     */
    class SaveFlag {
        public static final int SAVE_ONLY_FLAG = 0x0;
        public static final int SAVE_AND_NEW_EDITOR_FLAG = 0x1;
        public static final int SAVE_AND_TEMPLATE_FLAG = 0x2;
        public static final int SAVE_HISTORY = 0x3;
    }
}
