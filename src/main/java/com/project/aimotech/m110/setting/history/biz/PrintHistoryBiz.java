/*
 * Declares the print-history operations a screen uses (page load, time-range load, single and full
 * deletion, page size, teardown) and the flag values that tell a result handler which kind of load
 * was requested.
 */
package com.project.aimotech.m110.setting.history.biz;

import com.project.aimotech.m110.db.table.TempletDo;

/**
 * @Description : 打印历史的业务逻辑
 */
public interface PrintHistoryBiz {

    void getPrintHistory(int data);
    void getPrintHistoryByTime(long beginMillis,long endMillis);
    void deleteAllHistory();
    void deleteHistory(TempletDo currentTemplet);
    int getLimit();
    void destroy();

    class GetHistoryFlat {
        public static final int FLAT_GET_DATA_INIT = 0;//初始化，获取最后的数据
        public static final int FLAT_GET_DATA_PAGING = 1;//分批获取数据
        public static final int FLAT_GET_DATA_BY_MILLIS = 2;//根据时间获取数据
        public static final int FLAT_GET_DATA_DELETE = 3;//删除之后获取第一页的数据
    }
}
