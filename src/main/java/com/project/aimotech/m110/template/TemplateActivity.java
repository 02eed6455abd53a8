/*
 * Hosts the template browsing screen. On first launch it sets a preference flag and hands off to
 * the industry chooser; otherwise it builds the layout, a search view and a right-hand filter
 * drawer. switchFragment swaps among the main, hot-search, keyword, item and empty-result
 * fragments by hiding the current one and adding or showing the target. It unlocks the drawer only
 * for result screens. Keyword submits, hot picks and confirmed filter IDs all go through
 * TemplateBiz.getSearchResult, and a template ID that a child activity returns is forwarded to
 * MainActivity.
 */
package com.project.aimotech.m110.template;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.SearchProperty;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basicres.dialog.LoadingDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.basicres.widget.MySearchView;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.industry.ChooseIndustryActivity;
import com.project.aimotech.m110.main.MainActivity;
import com.project.aimotech.m110.template.adapter.TemplatePropertyAdapter;
import com.project.aimotech.m110.template.biz.TemplateBiz;
import com.project.aimotech.m110.template.biz.TemplateBizImp;
import com.project.aimotech.m110.template.fragment.TemplateItemFragment;
import com.project.aimotech.m110.template.fragment.TemplateMainFragment;
import com.project.aimotech.m110.template.fragment.TemplateResultNullFragment;
import com.project.aimotech.m110.template.fragment.TemplateSearchHotFragment;
import com.project.aimotech.m110.template.fragment.TemplateSearchKeyWordFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TemplateActivity extends BaseActivity {
    public static final String KEY_KEYWORD = "keyword";
    /**
     * Extra put on the intent that opens the industry chooser on first launch.
     */
    public static final String KEY_TEMPLATE_FIRST = "template_first";
    private static final int PAGE_SIZE = 10;

    private static final String TAG = "ResultActivity";
    private TemplatePropertyAdapter mAdapterTemplateProperty;
    public TemplateMainFragment templateMainFragment;
    public TemplateResultNullFragment templateResultNullFragment;
    public TemplateItemFragment templateItemFragment;
    public TemplateSearchKeyWordFragment templateSearchFragment;
    public TemplateSearchHotFragment templateSearchHotFragment;
    private Context mContext;
    private TemplateBiz mTemplateBiz;
    private MySearchView mSearchView;
    private Button mBtnConfirm, mBtnReset;
    private FrameLayout mFlContent;
    private RelativeLayout mRlLeft, mRlRight;
    private DrawerLayout mDlMain;
    public ImageView mImgOpen;
    private ExpandableListView mElvFilt;
    private int pageNum = 1;
    LoadingDialog mLoadingDialog;
    /**
     * Fragment on screen now; it is null until the first switch and whenever the shown keyword
     * fragment has been removed.
     */
    private Fragment currentFragment = null;
    private String lastkeyWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTemplateBiz = new TemplateBizImp(this);
        // When firstRun takes the first-launch path it finishes inside onCreate, so Android skips
        // onStart and the view fields left unset are never touched.
        firstRun();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the foreground resets to the main fragment and reloads the filter
        // properties from the server.
        switchFragment(templateMainFragment);
        listSearchPropertyFromServer();
        if (mImgOpen != null) {
            mImgOpen.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Empty-result and item fragments step back to the main fragment; any other screen leaves
        // the activity.
        if (currentFragment == null) {
            super.onBackPressed();
            return;
        }
        if (currentFragment instanceof TemplateResultNullFragment || currentFragment instanceof TemplateItemFragment) {
            switchFragment(templateMainFragment);
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        // Views must be looked up before initSearchView's listeners and initEvent can use them.
        initContentView();
        initSearchView();
        mImgOpen.setVisibility(View.GONE);
    }

    public void initData() {
    }

    private void initEvent() {
        // The open button hides itself and toggles the right drawer.
        mImgOpen.setOnClickListener(v -> {
            mImgOpen.setVisibility(View.GONE);
            showOrClosRight();
        });
        mBtnReset.setOnClickListener(v -> {
            if (mAdapterTemplateProperty != null) {
                mAdapterTemplateProperty.cleanAllSelect();
            }
        });
        mBtnConfirm.setOnClickListener(v -> {
            if (mAdapterTemplateProperty == null) {
                return;
            }
            // The selected property IDs drive a search with an empty keyword; with nothing
            // selected the drawer stays open and no search runs.
            List<Long> longList = mAdapterTemplateProperty.getSelectIdList();
            Log.e(TAG, "mBtnConfirm.setOnClickListener  longList:s" + longList.toString());
            if (longList == null || longList.size() == 0) {
                return;
            }
            mTemplateBiz.getSearchResult("", longList);
            showOrClosRight();
        });
        mDlMain.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any drawer movement collapses the search view; the open button returns only once
                // the drawer is fully closed.
                mSearchView.reSet();
                mImgOpen.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                mImgOpen.setVisibility(View.GONE);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                mImgOpen.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    private void initContentView() {
        mDlMain = findViewById(R.id.drawer_layout);
        mImgOpen = findViewById(R.id.img_open);
        mFlContent = findViewById(R.id.content_frame);
        mRlRight = findViewById(R.id.rl_right);
        templateMainFragment = TemplateMainFragment.newInstance();
        templateItemFragment = TemplateItemFragment.newInstance(TemplateItemFragment.TemplateLocalType.SEARCH);
        templateResultNullFragment = TemplateResultNullFragment.newInstance();
        // The keyword fragment is not made here; onQueryTextChange builds a new one for each text
        // change.
        templateSearchHotFragment = TemplateSearchHotFragment.newInstance();

        mElvFilt = findViewById(R.id.elv_filt);
        // A transparent selector removes the list's highlight on press.
        mElvFilt.setSelector(new ColorDrawable(0));

        mBtnReset = findViewById(R.id.btn_reset);
        mBtnConfirm = findViewById(R.id.btn_confirm);
    }

    private void initSearchView() {
        TextView tvTitle = findViewById(R.id.tv_toolbar_title);
        tvTitle.setVisibility(View.GONE);
        mSearchView = findViewById(R.id.sv_toolbar_search);
        mSearchView.setVisibility(View.VISIBLE);
        // Closing the search returns to the main fragment; returning false lets the search view
        // run its default close handling.
        mSearchView.setOnCloseListener(() -> {
            switchFragment(templateMainFragment);
            mImgOpen.setVisibility(View.GONE);
            return false;
        });
        mSearchView.setOnSearchClickListener(isOpen -> {
            if (isOpen) {
                switchFragment(templateSearchHotFragment);
            }
        });
        mSearchView.setOnQueryTextListener(new MySearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                saveSearchHistoryToDB(query);
                returnToResult(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The previous keyword fragment is removed before a new one is made.
                // currentFragment is cleared if it pointed at the removed fragment, so
                // switchFragment does not hide a fragment that is gone.
                if (templateSearchFragment != null) {
                    getSupportFragmentManager().beginTransaction().remove(templateSearchFragment).commit();
                    if (currentFragment == templateSearchFragment) {
                        currentFragment = null;
                    }
                }
                templateSearchFragment = TemplateSearchKeyWordFragment.newInstance(newText);
                switchFragment(templateSearchFragment);
                return false;
            }

        });
    }

    public void showOrClosRight() {
        if (mDlMain.isDrawerOpen(Gravity.RIGHT))
            mDlMain.closeDrawer(Gravity.RIGHT);
        else mDlMain.openDrawer(Gravity.RIGHT);
    }

    /**
     * A new adapter replaces any earlier one at each load, so filter selections do not carry over
     * between loads.
     */
    public void initTemplatePropert(List<SearchProperty> searchPropertyList) {
        //创建适配器
        mAdapterTemplateProperty = new TemplatePropertyAdapter(
                this, searchPropertyList);
        mElvFilt.setAdapter(mAdapterTemplateProperty);
        // 默认展开所有一级列表项
        int xs = mElvFilt.getCount();
        for (int i = 0; i < xs; i++) {
            mElvFilt.expandGroup(i);
        }
    }

    private void listSearchPropertyFromServer() {
        final ResourceApi resourceApi = new ResourceApi();
        // Failure and exception are only logged, so the drawer keeps its old adapter or has none;
        // reset and confirm check for a null adapter.
        resourceApi.listSearchProperty(new ApiCallback<List<SearchProperty>>() {
            @Override
            public void onSuccess(List<SearchProperty> data) {
                Log.e(TAG, "listSearchPropertyFromServer onSuccess data:" + data.toString());
                TemplateActivity.this.initTemplatePropert(data);
            }

            @Override
            public void onFailed(int errorCode) {
                Log.e(TAG, "listSearchPropertyFromServer onFailed errcode:" + errorCode);

            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "listSearchPropertyFromServer onException throwable:" + throwable.getMessage());
            }
        });
    }

    public void switchFragment(Fragment targetFragment) {
        boolean isResultNull =
                targetFragment instanceof TemplateResultNullFragment;
        // The drawer is unlocked and the open button shown for the empty-result fragment and the
        // SEARCH-type item fragment; all other targets lock it closed and hide the button.
        if (isResultNull) {
            mImgOpen.setVisibility(View.VISIBLE);
            mDlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (targetFragment instanceof TemplateItemFragment) {
            TemplateItemFragment.TemplateLocalType type =
                    ((TemplateItemFragment) targetFragment).getTemplateLocalType();
            if (type.equals(TemplateItemFragment.TemplateLocalType.SEARCH)) {
                mImgOpen.setVisibility(View.VISIBLE);
                mDlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            } else {
                mDlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mImgOpen.setVisibility(View.GONE);
            }
        } else {
            mDlMain.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mImgOpen.setVisibility(View.GONE);
        }
        // The search view collapses for main, item and empty-result screens, but stays open for
        // the hot and keyword fragments that belong to searching.
        if (targetFragment instanceof TemplateMainFragment || targetFragment instanceof TemplateItemFragment || isResultNull) {
            mSearchView.reSet();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A fragment is added once, tagged with its class name, and later only shown or hidden, so
        // its state survives switching. currentFragment is updated before commit so the next
        // switch hides this target.
        if (!targetFragment.isAdded()) { // 先判断是否被add过
            if (currentFragment != null) {
                transaction.hide(currentFragment); // 隐藏当前的fragment，add下一个到Activity中
            }
            transaction.add(R.id.content_frame, targetFragment, targetFragment.getClass().getName());
        } else {
            transaction.hide(currentFragment).show(targetFragment); // 隐藏当前的fragment，显示下一个
        }
        currentFragment = targetFragment;
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        // -1 means the result carried no template ID; only an ID with RESULT_OK is forwarded.
        long tp = data.getLongExtra("Template_ID", -1);
        if (tp != -1 && resultCode == RESULT_OK) {
            returnData(tp);
        }
    }


    public void saveSearchHistoryToDB(String data) {
        SearchHistoryDo searchHistoryDo = new SearchHistoryDo(data);
        // The insert runs on the IO thread and emits no items, only completion or an error, which
        // are logged on the main thread.
        dealDBOperation(new ObservableOnSubscribe<SearchHistoryDo>() {
            @Override
            public void subscribe(ObservableEmitter<SearchHistoryDo> emitter) throws Exception {
                AppDatabase.getInstance(TemplateActivity.this).searchHistoryDao().insert(searchHistoryDo);
                emitter.onComplete();
            }
        }, new Observer<SearchHistoryDo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SearchHistoryDo shd) {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "saveIndustryToDB: onError:" + e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.e(TAG, "saveSearchHistoryToDB: success:");
            }
        });
    }

    public void dealDBOperation(ObservableOnSubscribe subscribe, Observer observer) {
        // subscribeOn runs the create body on an IO thread wherever it sits in the chain;
        // observeOn delivers the observer callbacks on the main thread.
        Observable.create(subscribe)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    public void returnToResult(String keyWord) {
        mSearchView.setText(keyWord);
        // A typed query searches by keyword with no property IDs.
        mTemplateBiz.getSearchResult(keyWord, null);
    }

    /**
     * The keyword is only shown in the search box; the search itself uses the IDs with an empty
     * keyword.
     */
    public void returnHot(String keyWord, List<Long> data) {
        mSearchView.setText(keyWord);
        mTemplateBiz.getSearchResult("", data);
    }

    public void returnToResult(List<Long> data) {
        mTemplateBiz.getSearchResult("", data);
    }

    /**
     * Starts MainActivity with the chosen template ID and a flag marking that it comes from this
     * screen; this activity is not finished.
     */
    public void returnData(long tp) {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        Intent returnTemplateIntent = new
                Intent(TemplateActivity.this, MainActivity.class);
        returnTemplateIntent.putExtra("KEY_TEMPLATE_TO_MAIN", true);
        returnTemplateIntent.putExtra("Template_ID", tp);
        TemplateActivity.this.startActivity(returnTemplateIntent);
    }

    private void normalProcess() {
        // The layout must be set before initToolBar and the findViewById calls, and views must
        // exist before initEvent attaches listeners.
        setContentView(R.layout.template_activity);
        initToolBar();
        mContext = this;
        initView();
        initEvent();
        initData();
    }

    private void returnToChooseIndustry() {
        Intent intent = new Intent(TemplateActivity.this, ChooseIndustryActivity.class);
        intent.putExtra(KEY_TEMPLATE_FIRST, true);
        TemplateActivity.this.startActivity(intent);
        finish();
    }

    private void firstRun() {
        // The flag is stored as false before the hand-off, so the industry chooser comes up once
        // per app data and later launches go straight to normalProcess.
        SharedPreferences preferences = getSharedPreferences("FirstTemplate", MODE_PRIVATE);
        Boolean isFirst = preferences.getBoolean("First", true);
        if (isFirst) {
            preferences.edit().putBoolean("First", false).apply();
            returnToChooseIndustry();
        } else {
            normalProcess();
        }
    }

    private void getMyIndustryFromServer() {
        final ResourceApi resourceApi = new ResourceApi();
        // An empty or missing industry list, or a failed request, sends the user to the industry
        // chooser; an exception is only logged.
        resourceApi.queryUserIndustry(new ApiCallback<List<Industry>>() {
            @Override
            public void onSuccess(List<Industry> data) {
                Log.e(TAG, "getMyIndustryFromServer onSuccess data:" + data);
                if (data == null || data.size() == 0) {
                    returnToChooseIndustry();
                }
            }

            @Override
            public void onFailed(int errorCode) {
                Log.e(TAG, "getMyIndustryFromServer onFailed errcode:" + errorCode);
                returnToChooseIndustry();
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "getMyIndustryFromServer onException throwable:" + throwable.getMessage());
            }
        });
    }

    //开始加载可以重写
    public void loadingStart() {
        // The dialog is made on first use and reused; show and dismiss are posted through
        // runOnUiThread.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(TemplateActivity.this);
        }
        runOnUiThread(() -> {
            mLoadingDialog.show();
        });

    }

    //结束加载可以重写
    public void loadingEnd() {
        if (mLoadingDialog != null) {
            runOnUiThread(() -> {
                mLoadingDialog.dismiss();
            });
        }

    }

    public void search(String keyWord, List<Long> data) {
        // Searches with the given keyword and property IDs, both passed as they are.
        mTemplateBiz.getSearchResult(keyWord, data);
    }
}
