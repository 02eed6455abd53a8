/*
 * Lets the user pick a typeface from groups loaded by ResourceApi and shown, all expanded, in an
 * ExpandableListView through FontSortAdapter. The current choice arrives as a long extra under
 * KEY_TYPEFACE_ID and is passed to the adapter on every start. The choice goes back under the same
 * key with RESULT_OK, either when the adapter reports a selection or on back press, and the
 * activity then finishes. The onCreate order matters: the list view is found before the adapter is
 * attached, and the adapter exists before the asynchronous load can fill it.
 */
package com.project.aimotech.m110.setting.font;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.TypefaceSort;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.basiclib.util.ToastUtil;
import com.project.aimotech.basicres.ui.activity.BaseActivity;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.font.adapter.FontSortAdapter;

import java.util.List;

public class FontManageActivity extends BaseActivity {
    public static final String TAG = "FontManageActivity";

    public static final int REQUEST_CODE_TYPEFACE = 61736;
    public static final String KEY_TYPEFACE_ID = "typeface";

    private ResourceApi mResouceApi;
    /**
     * This defaults to 0 when no extra is given, and 0 is then what back press returns.
     */
    private long selectId = 0;
    private FontSortAdapter mAdapterTypeFaceSort;
    private ExpandableListView mElvSort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_font_activity);

        initToolBar();
        initView();

        initFontSortList();
        initData();
    }

    /**
     * This runs after onCreate on every start, so the adapter receives the selected id again each
     * time the screen becomes visible. A missing intent or missing extras leaves selectId
     * unchanged.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                selectId = bundle.getLong(KEY_TYPEFACE_ID, 0);
            }
        }
        if (mAdapterTypeFaceSort != null) {
            mAdapterTypeFaceSort.setSelectTypeFace(selectId);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before the activity finishes, otherwise it is lost
        returnData(selectId);
        super.onBackPressed();
    }

    private void shownTypefaceWithGroup(long id) {
        mResouceApi.getTypefaceWithGroup(new ApiCallback<List<TypefaceSort>>() {
            @Override
            public void onSuccess(List<TypefaceSort> data) {

            }

            @Override
            public void onException(Throwable e) {

            }

            @Override
            public void onFailed(int errorCode) {

            }
        });
    }

    /**
     * Expands every group the adapter reports right now. Groups added later stay collapsed until
     * this runs again, which is why the load callback calls it after updating the data.
     */
    public void unfoldExpandableListView() {
        for (int i = 0; i < mAdapterTypeFaceSort.getGroupCount(); i++) {
            mElvSort.expandGroup(i);
        }
    }

    private void initView() {
        mElvSort = findViewById(R.id.elv_sort);
        // Passing null removes the default group indicator, which suits groups that are always
        // expanded.
        mElvSort.setGroupIndicator(null);
        // 禁止分组点击
        mElvSort.setOnGroupClickListener((parent, v, groupPosition, id) -> true);
    }

    private void initData() {
        mResouceApi = new ResourceApi();
        // The callback uses mAdapterTypeFaceSort, so initFontSortList must have run first. On
        // failure or exception, the code only shows an error_load toast and leaves the list as it
        // was.
        mResouceApi.getTypefaceWithGroup(new ApiCallback<List<TypefaceSort>>() {
            @Override
            public void onSuccess(List<TypefaceSort> data) {
                mAdapterTypeFaceSort.updata(data);
                unfoldExpandableListView();
            }

            @Override
            public void onException(Throwable e) {
                ToastUtil.toastCenter(getString(R.string.error_load));
            }

            @Override
            public void onFailed(int errorCode) {
                ToastUtil.toastCenter(getString(R.string.error_load));
            }
        });
    }

    public void initFontSortList() {
        // A selection reported through selectType is returned to the caller at once, and the
        // activity finishes.
        mAdapterTypeFaceSort = new FontSortAdapter(this) {
            @Override
            public void selectType(long id) {
                returnData(id);
            }
        };

        mElvSort.setAdapter(mAdapterTypeFaceSort);
        mElvSort.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // setSelected gives a typeface id or -1. On -1, the list is not refreshed. The click
            // is consumed in both cases.
            long id1 = mAdapterTypeFaceSort.setSelected(v, groupPosition, childPosition);

            if (id1 != -1) {
                mAdapterTypeFaceSort.notifyDataSetChanged();
                shownTypefaceWithGroup(id1);
            }
            return true;
        });
        unfoldExpandableListView();
    }

    /**
     * setResult precedes finish so the caller receives the id. Every call to this method closes
     * the screen.
     */
    private void returnData(long id) {

        Intent data = new Intent();
        data.putExtra(KEY_TYPEFACE_ID, id);
        setResult(RESULT_OK, data);
        finish();
    }
}
