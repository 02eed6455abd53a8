/*
 * Shows a row of hot search terms from the server and a list of past searches read from the local
 * database. Both are loaded when the view is created and again each time the fragment is shown
 * after being hidden. Tapping a history item or a hot term hands it to the host TemplateActivity,
 * which saves it to history and moves on to results. Deleting a history item removes it from the
 * database. Database work is passed as an ObservableOnSubscribe/Observer pair to the activity's
 * dealDBOperation. A refresh icon spins while a hot-term fetch is running and blocks further taps
 * until a callback arrives.
 */
package com.project.aimotech.m110.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.m110.template.adapter.SearchHistoryAdapter;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class TemplateSearchHotFragment extends Fragment {
    static final String TAG = "TemplateActivity2";

    private RecyclerView mRvHistory;
    private HorizontalScrollView mhorizontalScrollView;
    private LinearLayout mHotSearchLl;
    private ImageView mImgRefresh;
    private RelativeLayout mHotSeachNHistory;
    private  Animation refreshAnimation;

    public static TemplateSearchHotFragment newInstance(){
        TemplateSearchHotFragment fragment = new TemplateSearchHotFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.template_search_hot_fragment, container, false);
        initView(view);
        // onHiddenChanged fires only on hide/show changes, not on first creation, so the first
        // load has to start here.
        initDate();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible again; being hidden triggers nothing.
        if(!hidden){
            initDate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view){
        mhorizontalScrollView = view.findViewById(R.id.hsv);
        mHotSeachNHistory = view.findViewById(R.id.rl_search);
        mHotSearchLl= view.findViewById(R.id.ll_hot_search);
        mRvHistory = view.findViewById(R.id.rv_history_search);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        mRvHistory.setLayoutManager(linearLayoutManager);
        initRefresh(view);
    }

    private void initRefresh(View view){
        mImgRefresh = view.findViewById(R.id.img_refresh);
        mImgRefresh.setOnClickListener((view1)->{
            // clickable doubles as a busy flag: it is cleared on tap and set again only in the
            // server callbacks, so taps during a fetch are ignored.
            if(mImgRefresh.isClickable()){
                mImgRefresh.setClickable(false);
                refreshAnimationStart();
                getHotSearchFromServer();
            }
        });
        initRefreshAnimation();
    }


    private void initDate(){
        // Starts the network fetch and the database read side by side. Each fills its own view
        // when it finishes, so their order does not matter.
        getHotSearchFromServer();
        getAllSearchHistoryFromDB();
    }

    private void initSearchHistoryAdapter(List<SearchHistoryDo> data){
        // A null or empty list returns before any adapter is set, so an adapter set by an earlier
        // load stays attached with its old rows.
        if(data == null || data.size() == 0){
            return;
        }
        SearchHistoryAdapter adapter = new SearchHistoryAdapter(getContext(), data) {

            // Clicking a history item passes its text to the activity, which saves it to history
            // and then shows results for it.
            @Override
            public void clickItem(String result) {
                ((TemplateActivity) getActivity()).saveSearchHistoryToDB(result);
                ((TemplateActivity)getActivity()).returnToResult(result);
            }
            @Override
            public void remove(String result){
                // Only deletes the matching rows from the database; this fragment does not reload
                // the list afterwards.
                removeSearchHistoryToDB(result);
            }
        };
        mRvHistory.setAdapter(adapter);
    }



    private void initHotSearchView(List<HotPropertyValue> data){
        // Clearing first means each successful fetch replaces the chips instead of appending. The
        // list must be non-null. Sizes are raw pixels apart from setTextSize(12), which is in sp.
        mHotSearchLl.removeAllViews();
        for(HotPropertyValue propertyValue : data){
            TextView textView = new TextView(getContext());
            textView.setText(propertyValue.getValue());
            textView.setTextSize(12);
            textView.setBackgroundDrawable(getContext().getDrawable(R.drawable.shape_hot_search_btn));
            textView.setPadding(32,10,32,10);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 59);
            params.setMarginEnd(32);
            params.gravity = Gravity.CENTER;
            textView.setLayoutParams(params);
            mHotSearchLl.addView(textView);
            // The lambda captures this loop's propertyValue, so each chip reports its own term.
            // The shown text goes to history, and returnHot gets the value and a one-element list
            // holding that term's id.
            textView.setOnClickListener((view)->{
                TextView tv = (TextView)view;
                String hotShow = tv.getText().toString();
                ((TemplateActivity)getActivity()).saveSearchHistoryToDB(hotShow);

                List<Long> list = new ArrayList<>();
                list.add(propertyValue.getId());
                ((TemplateActivity)getActivity()).returnHot(propertyValue.getValue(), list);
            });

        }
    }

    private void getHotSearchFromServer(){
        // All three callbacks re-enable the icon and stop the spin. On success, the spin is
        // cancelled before the chips are rebuilt; on failure or exception, the old chips stay.
        new ResourceApi().listHotPropertyValue(10, 1, new ApiCallback<List<HotPropertyValue>>() {

            @Override
            public void onSuccess(List<HotPropertyValue> data) {
                mImgRefresh.setClickable(true);
                refreshAnimationCancel();
                initHotSearchView(data);
            }

            @Override
            public void onFailed(int errorCode) {
                mImgRefresh.setClickable(true);
                refreshAnimationCancel();
            }

            @Override
            public void onException(Throwable throwable) {
                mImgRefresh.setClickable(true);
                refreshAnimationCancel();
            }
        });
    }

    private void removeSearchHistoryToDB(String result) {
        // Deletes rows by their search text and emits only onComplete, so this observer's onNext
        // never runs and errors are only logged.
        ObservableOnSubscribe subscribe = new ObservableOnSubscribe<SearchHistoryDo>() {

            @Override
            public void subscribe(ObservableEmitter<SearchHistoryDo> e) throws Exception {
                AppDatabase.getInstance(getContext())
                        .searchHistoryDao()
                        .delete(result);
                e.onComplete();
            }
        };
        Observer observer =  new Observer<SearchHistoryDo>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(SearchHistoryDo industryDao) {

            }

            @Override
            public void onError(Throwable throwable) {
                Log.e( TAG,"saveIndustryToDB: onError:" + throwable.getMessage());
            }

            @Override
            public void onComplete() {
                Log.e( TAG,"saveSearchHistoryToDB: success:");
            }
        };
        ((TemplateActivity)getActivity()).dealDBOperation(subscribe, observer);
    }

    private void getAllSearchHistoryFromDB() {
        // Emits the whole history table as one list and then completes; onNext passes it to
        // initSearchHistoryAdapter, which ignores an empty result.
        ObservableOnSubscribe subscribe = new ObservableOnSubscribe<List<SearchHistoryDo>>() {

            @Override
            public void subscribe(ObservableEmitter<List<SearchHistoryDo>> e) throws Exception {
                List<SearchHistoryDo> list = AppDatabase.getInstance(getContext())
                        .searchHistoryDao()
                        .getAll();
                e.onNext(list);
                e.onComplete();
            }
        };
        Observer observer =  new Observer<List<SearchHistoryDo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<SearchHistoryDo> searchHistoryDos) {
                initSearchHistoryAdapter(searchHistoryDos);
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e( TAG,"saveIndustryToDB: onError:" + throwable.getMessage());
            }

            @Override
            public void onComplete() {
                Log.e( TAG,"saveSearchHistoryToDB: success:");
            }
        };
        ((TemplateActivity)getActivity()).dealDBOperation(subscribe, observer);
    }



    private void initRefreshAnimation(){
        // The rotation pivots on the icon's centre and repeats endlessly (count -1), turning once
        // every 2000 ms until refreshAnimationCancel is called.
        refreshAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setDuration(2000);//设置动画持续周期
        refreshAnimation.setRepeatCount(-1);//设置重复次数
        refreshAnimation.setFillAfter(true);//动画执行完后是否停留在执行完的状态
        refreshAnimation.setStartOffset(10);//执行前的等待时间
        mImgRefresh.setAnimation(refreshAnimation);
    }

    private void refreshAnimationStart(){
        mImgRefresh.startAnimation(refreshAnimation);
    }

    private void refreshAnimationCancel(){
        // The null check keeps a cancel from failing if a callback arrives before
        // initRefreshAnimation has built the animation.
        if(refreshAnimation != null){
            refreshAnimation.cancel();
        }
    }
}
