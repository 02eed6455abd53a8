/*
 * Runs a template search for TemplateActivity and shows the result in one of its fragments. A
 * search with no industry ids also queries local templates through TemplateService, whose observer
 * replaces the shared result list. Every search then queries the server page by page, and server
 * results are merged into that list. The activity then switches to its item fragment with the
 * list, or to its empty-result fragment.
 */
package com.project.aimotech.m110.template.biz;

import android.util.Log;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.m110.template.service.TemplateService;
import com.project.aimotech.m110.template.service.TemplateServiceImp;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class TemplateBizImp implements TemplateBiz {
    private static final String TAG = "TemplateBizImp";
    private static final int PAGE_SIZE = 10;
    TemplateActivity activity;
    TemplateService templateService = new TemplateServiceImp();
    /**
     * Current page, kept together with the last keyword and industry list to tell a repeated
     * search from a new one.
     */
    int mPageNum;
    List<TempletDo> mResultList = new ArrayList<>();
    String mLastkeyWord = "";
    List<Long> mLastIndustryList;

    public TemplateBizImp(TemplateActivity mActivity) {
        activity = mActivity;
    }

    @Override
    public void getSearchResult(String keyWord, List<Long> industryiList) {
        // Results start empty on each call; local results, when they arrive, replace this list.
        mResultList.clear();
        if (industryiList == null || industryiList.size() == 0) {
            templateService.getTemplateByKeyword(activity, keyWord, observerSearchResult);
        }
        searchFromServer(keyWord, industryiList);
    }

    private void searchFromServer(String keyWord, List<Long> industryiList) {
        // Repeating the last search (keyword and filter values) moves to the next page, and any
        // other search restarts at page 1. keyWord must not be null.
        if (keyWord.equals(mLastkeyWord) && Objects.equals(industryiList, mLastIndustryList)) {
            mPageNum++;
        } else {
            mPageNum = 1;
        }
        mLastkeyWord = keyWord;
        // A copy is stored so that later changes to the caller's list do not alter the comparison
        // on the next search.
        mLastIndustryList = industryiList == null ? null : new ArrayList<>(industryiList);
        ResourceApi resourceApi = new ResourceApi();
        resourceApi.search(keyWord, industryiList, mPageNum, PAGE_SIZE, new ApiCallback<List<Templet>>() {
            @Override
            public void onSuccess(List<Templet> data) {
                List<TempletDo> results = new ArrayList<>();
                // A server template whose id is already in the list marks that entry downloaded
                // and is not added again. Example: the list holds ids 5 and 7 and the server
                // returns 7 and 9, so entry 7 is marked downloaded, 9 is appended, and the list
                // becomes 5, 7, 9.
                for (Templet t : data) {
                    boolean isExist = false;
                    for (TempletDo td : mResultList) {
                        if (td.id == t.id) {
                            td.isDownLoaded = true;
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        results.add(TempletDo.templet2TempletDo(t, "", 2));
                    }
                }
                mResultList.addAll(results);
                if (mResultList != null && mResultList.size() > 0) {
                    activity.switchFragment(activity.templateItemFragment);
                    activity.templateItemFragment.setSearchResultToFragment(mResultList);
                } else {
                    activity.switchFragment(activity.templateResultNullFragment);
                }
            }

            @Override
            public void onFailed(int errcode) {
                // Failures are only logged, so the visible fragment stays as it was.
                Log.e(TAG, "searchFromServer onFailed  errcode:" + errcode);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "searchFromServer onException  throwable:" + throwable.getMessage());
            }
        });
    }

    /**
     * Receives the local keyword results and makes them the shared result list; the other
     * callbacks do nothing.
     */
    Observer<List<TempletDo>> observerSearchResult = new Observer<List<TempletDo>>() {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<TempletDo> templateDos) {
            mResultList = templateDos;
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
}
