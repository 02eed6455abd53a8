/*
 * Lists templates kept on the device in one of three modes set by TemplateLocalType. SAVE reads
 * saved templates and DOWNLOADED reads downloaded ones, both from AppDatabase on an io thread;
 * SEARCH shows a list handed in through setSearchResultToFragment. Every onResume reloads, and
 * database results arrive on the main thread in buildTemplateObserver, which stores them in
 * mTempletDoList and rebuilds the TemplateAdapter. Adapter callbacks for loading, download,
 * deletion and selection are passed to base-class methods, and deletions trim mTempletDoList in
 * place.
 */
package com.project.aimotech.m110.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.template.adapter.TemplateAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TemplateItemFragment extends TemplateBaseFragment {

    public static final String TAG = "TemplateMainFragment";
    View rootView;

    private RecyclerView mRvTemplet;

    /**
     * Holds the list currently shown. The observer, the search setter and deletion all share it,
     * and it is the same object passed to the adapter.
     */
    private List<TempletDo> mTempletDoList;

    private TemplateAdapter mTemplateAdapter;

    private View mIncludeEmptyView;

    /**
     * Set only by newInstance, with DOWNLOADED as the default; it selects both the layout tweak in
     * initView and the data source in initData.
     */
    private TemplateLocalType mTemplateLocalType = TemplateLocalType.DOWNLOADED;

    public static TemplateItemFragment newInstance(TemplateLocalType templateLocalType) {
        TemplateItemFragment mItemFragment = new TemplateItemFragment();
        mItemFragment.setArguments(new Bundle());
        mItemFragment.mTemplateLocalType = templateLocalType;
        return mItemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.template_item_fragment, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the saved and downloaded lists in step with the database
        // after changes made elsewhere.
        initData();
    }

    public TemplateLocalType getTemplateLocalType() {
        return this.mTemplateLocalType;
    }

    private void initView(View view) {
        mRvTemplet = view.findViewById(R.id.rv_templet);
        mIncludeEmptyView = view.findViewById(R.id.view_include_empty);
        mIncludeEmptyView.setVisibility(View.GONE);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvTemplet.setLayoutManager(layoutManager);

        switch (mTemplateLocalType) {
            case SAVE:
                break;
            case DOWNLOADED:
                break;
            case SEARCH:
                // SEARCH moves the list down with a top margin of 120 pixels. When the existing
                // params carry no margins, they are wrapped in new MarginLayoutParams.
                ViewGroup.LayoutParams layoutParams = mRvTemplet.getLayoutParams();
                ViewGroup.MarginLayoutParams marginParams = null;
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }
                // 上边距
                marginParams.topMargin = 120;
                mRvTemplet.setLayoutParams(marginParams);
                break;
            default:
                break;
        }
    }

    private void initData() {
        switch (mTemplateLocalType) {
            case SAVE:
                getSavedTemplet();
                break;
            case DOWNLOADED:
                getDownLoadedTemplet();
                break;
            case SEARCH:
                // SEARCH reads no database and shows whatever mTempletDoList holds, so before any
                // search result it is null and the empty view appears. ScreenUtil converts the
                // 20dp top padding to pixels.
                mRvTemplet.setPadding(0, ScreenUtil.dp2px(20f), 0, 0);
                buildTemplateAdapter(mTempletDoList);
                break;
            default:
                break;
        }
    }

    private void getSavedTemplet() {
        // subscribeOn runs the query on an io thread and observeOn delivers the result on the main
        // thread, so buildTemplateObserver can touch views.
        Observable.create(new ObservableOnSubscribe<List<TempletDo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TempletDo>> e) throws Exception {
                List<TempletDo> data = AppDatabase.getInstance(getContext()).templetDao().getLocalTemplets();
                e.onNext(data);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(buildTemplateObserver);
    }

    private void getDownLoadedTemplet() {

        // Same pattern as getSavedTemplet, reading downloaded templates instead.
        Observable.create(new ObservableOnSubscribe<List<TempletDo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<TempletDo>> e) throws Exception {
                List<TempletDo> data = AppDatabase.getInstance(getContext()).templetDao().getDownloadedTemplets();
                e.onNext(data);
                e.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(buildTemplateObserver);
    }

    private void buildTemplateAdapter(List<TempletDo> data) {
        // A null or empty list shows the empty view and removes the current adapter.
        if (data == null || data.size() == 0) {
            mTemplateAdapter = null;
            mRvTemplet.setAdapter(null);
            mIncludeEmptyView.setVisibility(View.VISIBLE);
            return;
        }

        Log.e(TAG, "data:" + data.toString());

        // Each build creates a new adapter over data, replacing the previous one on the
        // RecyclerView.
        mTemplateAdapter = new TemplateAdapter(getActivity(), data, this.mTemplateLocalType) {

            @Override
            public void loadingStartCall() {
                TemplateItemFragment.this.loadingStart();
            }

            @Override
            public void loadingEndCall() {
                TemplateItemFragment.this.loadingEnd();
            }

            @Override
            public void downLoadJsonFileCall(TempletDo td) {
                TemplateItemFragment.this.downLoadJsonFile(td);
            }

            @Override
            public void deleteDownloadTemplateToServerCall(TempletDo td) {
                TemplateItemFragment.this.deleteDownloadTemplateToServer(td);
            }

            @Override
            public void deleteTemplateToDBCall(TempletDo td) {
                TemplateItemFragment.this.deleteTemplateToDB(td);
            }

            @Override
            public void selectTemplateCall(long templateId) {
                // Selection in DOWNLOADED or SEARCH also calls templateClick; SAVE only hands the
                // id back through returnData.
                if (TemplateItemFragment.this.mTemplateLocalType == TemplateLocalType.DOWNLOADED
                        || TemplateItemFragment.this.mTemplateLocalType == TemplateLocalType.SEARCH) {
                    TemplateItemFragment.this.templateClick(templateId);
                }
                TemplateItemFragment.this.returnData(templateId);
            }
        };

        mRvTemplet.setAdapter(mTemplateAdapter);

        if (data != null && !data.isEmpty()) {
            mIncludeEmptyView.setVisibility(View.GONE);
        } else {
            mIncludeEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Built as a field initializer, so it exists before onResume first subscribes, and both
     * database queries share it. onError is empty, so a failed query leaves the current list on
     * screen.
     */
    private Observer buildTemplateObserver = new Observer<List<TempletDo>>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<TempletDo> data) {
            // A null result is ignored and the previous list stays; an empty one reaches
            // buildTemplateAdapter and shows the empty view.
            if (data != null) {
                mTempletDoList = data;
                buildTemplateAdapter(data);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };

    public enum TemplateLocalType {
        SAVE, DOWNLOADED, SEARCH;
    }

    /**
     * Null or empty results are ignored, so the previous search list stays shown. Otherwise the
     * new list replaces mTempletDoList and the adapter is rebuilt.
     */
    public void setSearchResultToFragment(List<TempletDo> mTempletDoList) {
        if (mTempletDoList == null || mTempletDoList.size() == 0) {
            return;
        }
        this.mTempletDoList = mTempletDoList;
        buildTemplateAdapter(this.mTempletDoList);
    }

    @Override
    void deleteTemplateToDBComplete(TempletDo td) {
        super.deleteTemplateToDBComplete(td);
        if (mTempletDoList != null) {
            mTempletDoList.remove(td);
            if (mTempletDoList.isEmpty()) {
                mIncludeEmptyView.setVisibility(View.VISIBLE);
            }
            if (mTemplateAdapter != null) {
                mTemplateAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    void onSaveTempletInDBSuccess(long templateId) {
        if (mTemplateLocalType == TemplateLocalType.DOWNLOADED || mTemplateLocalType == TemplateLocalType.SEARCH) {
            TemplateItemFragment.this.templateClick(templateId);
        }
        TemplateItemFragment.this.returnData(templateId);
    }

}
