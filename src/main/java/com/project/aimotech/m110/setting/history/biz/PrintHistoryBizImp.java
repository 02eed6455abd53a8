/*
 * Loads and deletes print-history records through TemplateService and sends the results to
 * PrintHistoryActivity. Each load stores a flag in mDataFlag, and the shared buildTemplateObserver
 * reads that flag when data arrives to choose between rebuilding the adapter and appending a page;
 * paging advances mPage so the next request's offset moves forward one page. Both deletions report
 * to deleteTemplateObserver, which on completion resets the page to zero and has the activity
 * reset its right button. destroy drops the activity reference, after which late results are
 * ignored.
 */
package com.project.aimotech.m110.setting.history.biz;

import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.setting.history.PrintHistoryActivity;
import com.project.aimotech.m110.template.service.TemplateService;
import com.project.aimotech.m110.template.service.TemplateServiceImp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * @Description : 打印历史的业务逻辑的实现
 */
public class PrintHistoryBizImp implements PrintHistoryBiz {

    private PrintHistoryActivity mPrintHistoryActivity;
    private TemplateService templateService;
    /**
     * Page size; the offset of each page request is mLimit times mPage.
     */
    private int mLimit = 10;
    private int mPage;
    private List<TempletDo> mTempletDoList;
    private int mDataFlag;

    public PrintHistoryBizImp(PrintHistoryActivity printHistoryActivity){
        templateService = new TemplateServiceImp();
        mPrintHistoryActivity = printHistoryActivity;
    }

    @Override
    public void getPrintHistory(int data) {
        mDataFlag = data;
        // The flag is stored before the request because the observer reads it only when data
        // arrives, so a second request issued first overwrites it. The offset skips pages already
        // loaded, for example page 2 with limit 10 gives 20.
        templateService.getHistoryTemplate(mPrintHistoryActivity, mLimit, mLimit*mPage,buildTemplateObserver);
    }

    @Override
    public void getPrintHistoryByTime(long beginMillis, long endMillis) {
        // Time-range loads do not use mPage or mLimit.
        mDataFlag = GetHistoryFlat.FLAT_GET_DATA_BY_MILLIS;
        templateService.getHistoryTemplateByTime(mPrintHistoryActivity, beginMillis, endMillis
                , buildTemplateObserver);
    }

    private Observer<List<TempletDo>> buildTemplateObserver = new Observer<List<TempletDo>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<TempletDo> templetDoList) {
            // After destroy the activity is null, so results arriving later are dropped.
            if (mPrintHistoryActivity == null) {
                return;
            }
            switch (mDataFlag) {
                case GetHistoryFlat.FLAT_GET_DATA_INIT:
                    mTempletDoList = templetDoList;
                    if (mTempletDoList!=null&&mTempletDoList.size()>0){
                        // A non-empty first page sets mPage to 1, so the next paging request
                        // starts at offset mLimit.
                        mPage = 1;
                        mPrintHistoryActivity.hideEmptyView();
                    }else {
                        mPrintHistoryActivity.showEmptyView();
                    }
                    mPrintHistoryActivity.buildTemplateAdapter(true,templetDoList);
                    break;
                case GetHistoryFlat.FLAT_GET_DATA_PAGING:
                    if (templetDoList!=null&&templetDoList.size()>0){
                        // The page advances only when rows arrived, but an empty result is still
                        // passed to updateRecyclerView.
                        mPage++;
                        mPrintHistoryActivity.hideEmptyView();
                    }
                    mPrintHistoryActivity.updateRecyclerView(templetDoList);
                    break;
                case GetHistoryFlat.FLAT_GET_DATA_BY_MILLIS:
                    mTempletDoList = templetDoList;
                    if (mTempletDoList!=null&&mTempletDoList.size()>0){
                        mPage = 1;
                        mPrintHistoryActivity.hideEmptyView();
                    }else {
                        mPrintHistoryActivity.showEmptyView();
                    }
                    // Handled like the initial load except that false is passed to
                    // buildTemplateAdapter.
                    mPrintHistoryActivity.buildTemplateAdapter(false,templetDoList);
                    break;
                case GetHistoryFlat.FLAT_GET_DATA_DELETE:
                    mTempletDoList = templetDoList;
                    if (mTempletDoList!=null&&mTempletDoList.size()>0){
                        mPage = 1;
                        mPrintHistoryActivity.hideEmptyView();
                    }else {
                        mPrintHistoryActivity.showEmptyView();
                    }
                    mPrintHistoryActivity.buildTemplateAdapter(true,templetDoList);
                    break;
            }
        }

        // Load errors produce no call to the activity.
        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    @Override
    public void deleteAllHistory() {
        templateService.deleteAllHistory(mPrintHistoryActivity, deleteTemplateObserver);
    }

    @Override
    public void deleteHistory(TempletDo currentTemplet) {
        templateService.deleteHistory(mPrintHistoryActivity, currentTemplet, deleteTemplateObserver);
    }

    private Observer<TempletDo> deleteTemplateObserver = new Observer<TempletDo>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(TempletDo templetDo) {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
            // Resetting to 0 makes the next getPrintHistory start again at offset 0.
            mPage = 0;
            if (mPrintHistoryActivity != null) {
                mPrintHistoryActivity.reSetRightBtn();
            }
        }
    };

    @Override
    public int getLimit() {
        return mLimit;
    }

    @Override
    public void destroy() {
        // Clears the activity reference so both observers stop calling into it.
        mPrintHistoryActivity=null;
    }

    /**
     * Not part of PrintHistoryBiz; a new limit applies from the next request, and getLimit returns
     * it.
     */
    public void setLimit(int limit) {
        mLimit = limit;
    }
}
