/*
 * Lets the user pick an icon from server-side categories and hands the icon's file path back to
 * the calling activity. onCreate binds the views, sets up the category list, starts the category
 * request in initData and then creates the icon adapter. The category success path reaches that
 * adapter through shownIconList. Choosing a category child loads its icons into the RecyclerView.
 * When the icon adapter reports a downloaded file, returnData puts the file's path in the result
 * and finishes. mLlIconList, mLlRefresh and mLlEmpty are switched to show the list, a retry view
 * or an empty view.
 */
package com.project.aimotech.m110.main.icon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.Icon;
import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.icon.adapter.IconAdapter;
import com.project.aimotech.m110.main.icon.adapter.IconSortAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图标管理
 */
public class IconManageActivity extends BaseActivity {

    /**
     * 请求值--选择图标返回码
     */
    public final static int REQUEST_CODE_SELECT_ICON = 2;

    /**
     * Created anew by each initData call, including retries from the refresh button; shownIconList
     * uses whichever instance is current.
     */
    private ResourceApi mResouceApi;

    private LinearLayout mLlIconList;
    private LinearLayout mLlRefresh;
    private LinearLayout mLlEmpty;
    private RecyclerView mRvIcon;
    private ExpandableListView mElvSort;
    private TextView mTvRefresh;

    private IconSortAdapter mAdapterIconSort;
    private IconAdapter mAdapterIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_manage_activity);
        initToolBar();
        initView();
        initIconSortList();
        initData();
        initIconList();
    }

    /**
     * 显示图标列表
     *
     * @param selectedId 被选中图标分类id
     */
    private void shownIconList(long selectedId) {
        // Errors clear the list, so no icons of another category remain.
        mResouceApi.getIconList(selectedId, new ApiCallback<List<Icon>>() {
            @Override
            public void onSuccess(List<Icon> data) {
                // A successful response replaces the adapter content wholesale with the selected
                // category's icons.
                mAdapterIcon.update(data);
            }

            @Override
            public void onException(Throwable t) {
                mAdapterIcon.update(new ArrayList<>());
            }

            @Override
            public void onFailed(int httpCode) {
                mAdapterIcon.update(new ArrayList<>());
            }
        });
    }

    private void initView() {

        mLlIconList = findViewById(R.id.ll_icon_list);
        mLlEmpty = findViewById(R.id.ll_empty);
        mLlRefresh = findViewById(R.id.ll_refresh);
        mElvSort = findViewById(R.id.elv_sort);
        mRvIcon = findViewById(R.id.rv_icon);
        mTvRefresh = findViewById(R.id.tv_error_refresh);
        // Retry hides the refresh view and repeats the category request; initData then shows the
        // list on success or the refresh view again on another error.
        mTvRefresh.setOnClickListener(v -> {
            mLlRefresh.setVisibility(View.GONE);
            initData();
        });
    }

    private void initData() {
        mResouceApi = new ResourceApi();
        mResouceApi.getIconSortList(new ApiCallback<List<IconSort>>() {
            @Override
            public void onSuccess(List<IconSort> data) {
                // A non-empty result opens the first group and loads its first child, when the first
                // category holds one.
                if (data.size() > 0) {
                    // The list is restored only when an earlier error or empty result had hidden
                    // it.
                    if (mLlIconList.getVisibility() == View.GONE) {
                        mLlIconList.setVisibility(View.VISIBLE);
                        mLlRefresh.setVisibility(View.GONE);
                    }
                    mAdapterIconSort.updata(data);
                    // expandGroup also runs the group expand listener set in initIconSortList,
                    // which collapses the group the adapter reports as last expanded.
                    mElvSort.expandGroup(0);
                    if (!data.get(0).getList().isEmpty()) {
                        shownIconList(data.get(0).getList().get(0).getId());
                    }
                } else {
                    // An empty category list hides both the list and the retry view and shows the
                    // empty view.
                    mLlIconList.setVisibility(View.GONE);
                    mLlRefresh.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onException(Throwable t) {
                // An exception or failure swaps the list for the refresh view.
                mLlRefresh.setVisibility(View.VISIBLE);
                mLlIconList.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(int httpCode) {
                mLlRefresh.setVisibility(View.VISIBLE);
                mLlIconList.setVisibility(View.GONE);
            }
        });

    }

    public void initIconSortList() {
        mAdapterIconSort = new IconSortAdapter(this);
        mElvSort.setAdapter(mAdapterIconSort);

        // setSelected marks the clicked child and returns an id for shownIconList; a result of -1
        // leaves the list and the icons as they are. Returning true marks the click as handled.
        mElvSort.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            long selectedId = mAdapterIconSort.setSelected(groupPosition, childPosition);
            if (selectedId != -1) {
                mAdapterIconSort.notifyDataSetChanged();
                shownIconList(selectedId);
            }
            return true;
        });

        // Expanding any group collapses whichever group the adapter reports as last expanded.
        mElvSort.setOnGroupExpandListener(groupPosition -> {
            mElvSort.collapseGroup(mAdapterIconSort.getLastExpandIndex());
        });
    }

    private void initIconList() {
        // An anonymous subclass is used so that a finished download returns straight to the
        // caller; a null file leaves the screen open.
        mAdapterIcon = new IconAdapter(this) {
            @Override
            public void downloadCompleted(File file, Throwable t) {
                if (file != null) {
                    returnData(file.getPath());
                }
            }
        };
        mRvIcon.setLayoutManager(new LinearLayoutManager(this));
        mRvIcon.setAdapter(mAdapterIcon);
    }

    /**
     * Puts the path under the "path" extra with RESULT_OK and finishes, so the caller's result
     * handler receives it.
     */
    private void returnData(String path) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
