/*
 * Lets the user pick industries from a server list and saves the choice back to the server. On
 * create, and on each refresh tap, a background thread pings the network. If the network is
 * reachable, initData reads the template_first extra and requests the full industry list;
 * otherwise the network-error view is shown. A non-empty list reveals the finish button and tip,
 * builds the adapter, and starts a query of the user's saved industries, which pre-selects
 * matching entries and rebuilds the adapter. Finishing uploads the ids of entries flagged isSelect
 * and, on success, may open TemplateActivity before closing.
 */
package com.project.aimotech.m110.industry;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basicres.dialog.DialogFactory;
import com.project.aimotech.basicres.dialog.IDialog;
import com.project.aimotech.basicres.dialog.LoadingDialog;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.industry.adapter.ChooseIndustryAdapter;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.m110.util.NetStatusUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 选择行业
 */
public class ChooseIndustryActivity extends BaseActivity {

    RecyclerView mRvIndustry;
    Button btnfinish;
    View mIncludeInternetError;
    View mIncludeEmptyData;
    TextView mTvRefresh;
    /**
     * saveIndustryToServer reads the isSelect flags from this list, not from the adapter, so a
     * selection reaches the server only if it is recorded on these Industry objects.
     */
    List<Industry> industrys = new ArrayList<>();
    ChooseIndustryAdapter mAdapter;
    LinearLayoutManager layoutManager;
    LoadingDialog mLoadingDialog;
    TextView mTvTip;
    static final String TAG="ChooseIndustry";
    public static final String KEY_INDUSTRY_TO_TEMPLATE_AT = "INDUSTRY_TO_TEMPLAT";

    /**
     * Set only inside initData, which runs after a successful ping; the finish button stays hidden
     * until the list loads, so by the time it can be tapped this has been read.
     */
    boolean templateFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.industry_choose_activity);
        initToolBar();
        initView();
        loadingShow();
        // The ping runs off the UI thread; only the offline branch switches back with
        // runOnUiThread, while initData is called from this worker thread.
        new Thread(() -> {
            if (NetStatusUtil.ping()) {
                initData();
            } else {
                runOnUiThread(() -> {
                    mIncludeEmptyData.setVisibility(View.GONE);
                    mIncludeInternetError.setVisibility(View.VISIBLE);
                    loadingHide();
                });
            }
        }).start();
        initEvent();
    }

    /**
     * Dismisses the loading dialog when leaving; nothing here shows it again on resume.
     */
    @Override
    protected void onPause() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Can run on a worker thread; loadingShow posts to the UI thread itself, so calling it here is
     * allowed.
     */
    private void initData() {
        templateFirst = getIntent().getBooleanExtra("template_first",false);
        loadingShow();
        getIndustryFromServer();

    }

    /**
     * Starts with the error and empty views, the finish button and the tip all hidden; later
     * callbacks reveal whichever fits the result.
     */
    private void initView() {
        mRvIndustry = findViewById(R.id.rv_industry);
        btnfinish = findViewById(R.id.bt_finish);
        btnfinish.setVisibility(View.GONE);
        mTvTip = findViewById(R.id.tv_tip);
        mTvTip.setVisibility(View.GONE);
        mIncludeInternetError = findViewById(R.id.view_internet_error);
        mIncludeEmptyData = findViewById(R.id.view_include_empty);
        mIncludeInternetError.setVisibility(View.GONE);
        mIncludeEmptyData.setVisibility(View.GONE);
        mTvRefresh = findViewById(R.id.tv_error_refresh);
    }

    /**
     * loading
     */
    private void loadingShow() {
        // Posts to the UI thread so it works from any thread, and creates the dialog lazily on
        // first use so repeated calls reuse one instance.
        runOnUiThread(() -> {
            if (mLoadingDialog == null) {
                mLoadingDialog = new LoadingDialog(ChooseIndustryActivity.this);
            }
            mLoadingDialog.show();
        });
    }

    private void loadingHide() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private void initEvent() {
        mRvIndustry.setLayoutManager(new LinearLayoutManager(this));
        layoutManager = new LinearLayoutManager(this);
        mRvIndustry.setLayoutManager(layoutManager);
        // The adapter exists only after the list has loaded, so a null adapter means there is
        // nothing to save and the screen just closes.
        btnfinish.setOnClickListener(view -> {
            if (mAdapter == null) {
                finish();
                return;
            }
            //未选中任何一个,弹出对话框
            if (mAdapter.getSelectedItem() == null || mAdapter.getSelectedItem().size() == 0) {
                // With no selection the user is asked first; confirming still saves, sending an
                // empty id list.
                showDialog();
            }else {
                saveIndustryToServer();
            }

        });
        // Resets both state views and repeats the same ping-then-load path as onCreate.
        mTvRefresh.setOnClickListener(view -> {
            mIncludeEmptyData.setVisibility(View.GONE);
            mIncludeInternetError.setVisibility(View.GONE);
            loadingShow();
            new Thread(() -> {
                if (NetStatusUtil.ping()) {
                    initData();
                } else {
                    runOnUiThread(() -> {
                        mIncludeEmptyData.setVisibility(View.GONE);
                        mIncludeInternetError.setVisibility(View.VISIBLE);
                        loadingHide();
                    });
                }
            }).start();
        });

    }

    private void initAdapter() {
        mAdapter = new ChooseIndustryAdapter(this, industrys);
        mRvIndustry.setAdapter(mAdapter);
    }

    /**
     * 选择完成dialog
     */
    private void showDialog() {
        IDialog dialog = DialogFactory.createDialog(this, "12_2_4");
        dialog.setOnCLickListen(new IDialog.OnClickItemListen() {
            @Override
            public void onCancleClick(IDialog dialog) {
            }

            // Only the other button saves; cancel leaves the user on the screen to keep choosing.
            @Override
            public void onOtherBtnMessageClick(IDialog dialog, Integer id, String type) {
                saveIndustryToServer();
            }
        });
        dialog.show();
    }

    private void saveIndustryToServer() {
        List<Long> indusrtyId = new ArrayList<>();
        // Collects ids in list order from entries flagged isSelect; with a null or empty list the
        // request carries no ids.
        if(industrys!=null&&industrys.size()!=0){
            for (Industry industry : industrys) {
                if (industry.isSelect) {
                    indusrtyId.add(industry.id);
                }
            }
        }
        new ResourceApi().saveUserIndustry(indusrtyId, new ApiCallback<String>() {
            @Override
            public void onSuccess(String data) {
                Log.e(TAG, "saveIndustryToServer onSuccess  data:" + data);
                // The template screen opens only when this screen was launched with
                // template_first, and the screen closes either way; the failure handlers below
                // only log, so the user stays here and can tap finish again.
                if(templateFirst){
                    returnToTemplate();
                }
                finish();
            }

            @Override
            public void onFailed(int errcode) {
                Log.e(TAG, "saveIndustryToServer onFailed errcode:" + errcode);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "saveIndustryToServer onException throwable:" + throwable.getMessage());
            }
        });
    }

    private void getIndustryFromServer() {
        new ResourceApi().getlistIndustry(new ApiCallback<List<Industry>>() {
            @Override
            public void onSuccess(List<Industry> data) {
                // Hides the error view on any successful reply; an empty or null list shows the
                // empty view and keeps the finish button hidden.
                mIncludeInternetError.setVisibility(View.GONE);
                if(data != null && data.size() > 0) {
                    mIncludeEmptyData.setVisibility(View.GONE);
                    btnfinish.setVisibility(View.VISIBLE);
                    mTvTip.setVisibility(View.VISIBLE);
                    Log.e(TAG, "getIndustryFromServer data:" + data.toString());
                    industrys.clear();
                    industrys.addAll(data);
                    getMyIndustryFromServer();
                    // Builds the adapter right away, so the list shows even if the saved-industry
                    // query fails, since that query's failure handlers only log.
                    initAdapter();
                } else {
                    mIncludeEmptyData.setVisibility(View.VISIBLE);
                }
                loadingHide();
            }

            @Override
            public void onFailed(int errcode) {
                Log.e("subscribe", "uploadIndustryCollectionFile onFailed errcode:" + errcode);
                mIncludeInternetError.setVisibility(View.VISIBLE);
                loadingHide();
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e("subscribe", "uploadIndustryCollectionFile onException throwable:" + throwable.getMessage());
                mIncludeInternetError.setVisibility(View.VISIBLE);
                loadingHide();
            }
        });

    }

    private void getMyIndustryFromServer(){
        new ResourceApi().queryUserIndustry(new ApiCallback<List<Industry>>() {
            @Override
            public void onSuccess(List<Industry> data) {
                Log.e(TAG, "getMyIndustryFromServer onSuccess data:" + data);
                // Matching relies on Industry.equals through contains; each match is flagged,
                // entries not returned keep their current flag, and the adapter is rebuilt to show
                // the result.
                for (Industry industry:industrys) {
                    if(data.contains(industry)){
                        industry.isSelect = true;
                    }
                }
                initAdapter();

            }

            @Override
            public void onFailed(int errcode) {
                Log.e(TAG, "getMyIndustryFromServer onFailed errcode:" + errcode);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "getMyIndustryFromServer onException throwable:" + throwable.getMessage());
            }
        });
    }
    /**
     * Starts TemplateActivity with KEY_INDUSTRY_TO_TEMPLATE_AT set to true; this screen is closed
     * afterwards by the caller's finish.
     */
    private void returnToTemplate(){
        Intent intent = new Intent(this,TemplateActivity.class);
        intent.putExtra(KEY_INDUSTRY_TO_TEMPLATE_AT,true);
        startActivity(intent);
    }
}
