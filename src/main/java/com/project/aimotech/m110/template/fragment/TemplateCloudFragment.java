/*
 * Shows cloud templates in two lists: industries fetched through the base class, and the templates
 * of whichever industry the user picks. onCreateView inflates the layout, wires the views in
 * initView and starts the industry fetch. The success and error hooks then choose which of the
 * empty panel, the network-error panel or the industry list is visible. Picking an industry clears
 * the template list and asks the server for that industry's templates, and that result rebuilds
 * the template adapter. Template selection, loading indicators and downloads are passed on to
 * base-class methods.
 */
package com.project.aimotech.m110.template.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.http.api.resource.dto.Templet;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.industry.IndustryFeedbackActivity;
import com.project.aimotech.m110.template.adapter.TemplateCloudAdapter;
import com.project.aimotech.m110.template.adapter.TemplateSortAdapter;
import com.project.aimotech.m110.util.NetStatusUtil;

import java.util.ArrayList;
import java.util.List;

public class TemplateCloudFragment extends TemplateBaseFragment {

    public static final String TAG = "TemplateCloudFragment";
    private RecyclerView mRvTemplet;
    private RecyclerView mRvIndustry;
    private List<Industry> mIndustryList;

    /**
     * Three states swap visibility: mIncludeInternetError, mIncludeEmptyData, and the industry
     * list shown together with tvNot. The handlers below set all of them at once so only one state
     * shows.
     */
    View mIncludeInternetError;
    View mIncludeEmptyData;
    TextView mTvRefresh;
    private TextView tvNot;
    private TemplateSortAdapter mTemplateSortAdapter;

    public static TemplateCloudFragment newInstance() {
        TemplateCloudFragment mTemplateCloudFragment = new TemplateCloudFragment();
        mTemplateCloudFragment.setArguments(new Bundle());
        return mTemplateCloudFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // initView must run before initData, because the fetch results write to the views it looks
        // up.
        View view = inflater.inflate(R.layout.template_cloud_fragment, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view) {
        mIncludeInternetError = view.findViewById(R.id.view_internet_error);
        mIncludeInternetError.setVisibility(View.GONE);

        mIncludeEmptyData = view.findViewById(R.id.view_include_empty);
        // Starts in the empty state, with the industry list hidden until a non-empty industry list
        // arrives.
        mIncludeEmptyData.setVisibility(View.VISIBLE);

        mRvIndustry = view.findViewById(R.id.rv_industry);
        LinearLayoutManager mIndustryLayoutManager = new LinearLayoutManager(getContext());
        mRvIndustry.setLayoutManager(mIndustryLayoutManager);
        mRvIndustry.setVisibility(View.GONE);

        mRvTemplet = view.findViewById(R.id.rv_templet);
        LinearLayoutManager mTempletLayoutManager = new LinearLayoutManager(getContext());
        mRvTemplet.setLayoutManager(mTempletLayoutManager);

        tvNot = view.findViewById(R.id.tv_not);
        tvNot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tvNot is shown only when industries exist, and opens the industry feedback
                // screen.
                Intent intent = new Intent(getActivity(), IndustryFeedbackActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(intent);
            }
        });
        tvNot.setVisibility(View.GONE);

        mTvRefresh = view.findViewById(R.id.tv_error_refresh);
        // Refresh hides both status panels and shows the loading indicator, then calls
        // NetStatusUtil.ping() on a new thread rather than on the UI thread.
        mTvRefresh.setOnClickListener(v -> {
            mIncludeEmptyData.setVisibility(View.GONE);
            mIncludeInternetError.setVisibility(View.GONE);
            loadingStart();
            new Thread(() -> {
                if (NetStatusUtil.ping()) {
                    // On a successful ping the industry fetch restarts from this worker thread.
                    initData();
                } else {
                    Activity activity = getActivity();
                    // getActivity() returns null once the fragment is detached, and then no view
                    // is updated.
                    if (activity == null) {
                        return;
                    }
                    // View changes go back to the UI thread: the error panel is shown and loading
                    // ends.
                    activity.runOnUiThread(() -> {
                        mIncludeEmptyData.setVisibility(View.GONE);
                        mIncludeInternetError.setVisibility(View.VISIBLE);
                        loadingEnd();
                    });
                }
            }).start();
        });
    }

    private void initData() {
        getlistTemplateGroupByUser();
    }

    /**
     * Keeps the list and installs a new TemplateSortAdapter, whose selectIndustry callback drives
     * the template list.
     */
    private void buildTemplateSortAdapter(List<Industry> mIndustryList) {
        this.mIndustryList = mIndustryList;
        //就业领域适配器
        mTemplateSortAdapter = new TemplateSortAdapter(getContext(), this.mIndustryList) {

            @Override
            public void selectIndustry(long industryId) {
                Log.e(TAG, "buildTemplateSortAdapter industryId:" + industryId);
                // Passing null builds an empty template adapter, so the previous industry's
                // templates disappear while the new query runs.
                TemplateCloudFragment.this.buildTemplateCloudAdapter(null);
                TemplateCloudFragment.this.queryTemplateByGroupIdFromServer(industryId);
            }
        };
        mRvIndustry.setAdapter(mTemplateSortAdapter);
    }

    /**
     * Converts each server Templet to a TempletDo and installs a fresh TemplateCloudAdapter; null
     * data gives an empty list. Both delete callbacks do nothing here, and selecting a template
     * calls templateClick before returnData.
     */
    private void buildTemplateCloudAdapter(List<Templet> data) {
        List<TempletDo> mTempletDoList = new ArrayList<>();
        if (data != null) {
            for (Templet templet : data) {
                mTempletDoList.add(TempletDo.templet2TempletDo(templet, "", 2));
            }
        }

        TemplateCloudAdapter mTemplateCloudAdapter = new TemplateCloudAdapter(getContext(), mTempletDoList) {

            @Override
            public void loadingStartCall() {
                TemplateCloudFragment.this.loadingStart();
            }

            @Override
            public void loadingEndCall() {
                TemplateCloudFragment.this.loadingEnd();
            }

            @Override
            public void downLoadJsonFileCall(TempletDo td) {
                TemplateCloudFragment.this.downLoadJsonFile(td);
            }

            @Override
            public void selectTemplateCall(long templateId) {
                TemplateCloudFragment.this.templateClick(templateId);
                TemplateCloudFragment.this.returnData(templateId);
            }

            @Override
            public void deleteDownloadTemplateToServerCall(TempletDo td) {
            }

            @Override
            public void deleteTemplateToDBCall(TempletDo td) {
            }
        };

        mRvTemplet.setAdapter(mTemplateCloudAdapter);
    }

    @Override
    void queryTemplateByGroupIdFromServerSuccess(List<Templet> data) {
        super.queryTemplateByGroupIdFromServerSuccess(data);

        buildTemplateCloudAdapter(data);
    }

    @Override
    void getlistTemplateGroupByUserSuccess(List<Industry> data) {
        super.getlistTemplateGroupByUserSuccess(data);

        // A null or empty industry list counts as empty. For example, size 0 shows the empty panel
        // and hides the industry list and tvNot, while size 3 hides both panels and builds the
        // sort adapter over those three industries.
        if (data != null && data.size() > 0) {
            mIncludeEmptyData.setVisibility(View.GONE);
            mIncludeInternetError.setVisibility(View.GONE);
            mRvIndustry.setVisibility(View.VISIBLE);
            tvNot.setVisibility(View.VISIBLE);
            buildTemplateSortAdapter(data);
        } else {
            mIncludeEmptyData.setVisibility(View.VISIBLE);
            mIncludeInternetError.setVisibility(View.GONE);
            mRvIndustry.setVisibility(View.GONE);
            tvNot.setVisibility(View.GONE);
        }
    }

    @Override
    void getlistTemplateGroupByUserError() {
        mIncludeInternetError.setVisibility(View.VISIBLE);
        mIncludeEmptyData.setVisibility(View.GONE);
        mRvIndustry.setVisibility(View.GONE);
        tvNot.setVisibility(View.GONE);
    }

    @Override
    void onSaveTempletInDBSuccess(long templateId) {
        TemplateCloudFragment.this.templateClick(templateId);
        TemplateCloudFragment.this.returnData(templateId);
    }

}
