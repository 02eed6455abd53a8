/*
 * Shows a row of hot search terms fetched from the server, a refresh icon that spins while a fetch
 * is running, and a button that calls the host's showOrClosRight. Setup runs in onCreateView →
 * initView → initRefresh → initRefreshAnimation, and every onResume starts a fresh fetch. A
 * successful fetch rebuilds the row of tappable chips. Tapping a chip inserts its text into the
 * search-history table on an IO thread through dealDBOperation, then asks the host to search for
 * it. The host activity must be a TemplateActivity, because both the button and the chips cast
 * getActivity() to it.
 */
package com.project.aimotech.m110.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.api.resource.dto.HotPropertyValue;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.AppDatabase;
import com.project.aimotech.m110.db.table.SearchHistoryDo;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.template.TemplateActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TemplateResultNullFragment extends Fragment{
    public static final  String TAG = "TemplateMainFragment";
    private LinearLayout mHotSearchLl;
    private Button btnCategory;
    private ImageView mImgRefresh;
    private  Animation refreshAnimation;

    /**
     * Arguments are an empty Bundle, so every instance starts the same and takes all its data from
     * the server.
     */
    public static TemplateResultNullFragment newInstance(){
        TemplateResultNullFragment fragment = new TemplateResultNullFragment();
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

        View view = inflater.inflate(R.layout.template_result_null_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the chips reload each time the screen comes back;
        // initHotSearchView clears the row first, which keeps repeated loads from stacking
        // duplicates.
        initDate();
    }

    private void initView(View view){
        mHotSearchLl = view.findViewById(R.id.ll_hot_search);
        btnCategory = view.findViewById(R.id.btn_by_category);
        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // TemplateActivity.
        btnCategory.setOnClickListener(v->{
            ((TemplateActivity)getActivity()).showOrClosRight();
        });
        initRefresh(view);
    }

    private void initDate(){
        getHotSearchFromServer();
    }

    private void initRefresh(View view){
        mImgRefresh = view.findViewById(R.id.img_refresh);
        mImgRefresh.setOnClickListener((view1)->{
            // The icon's clickable flag serves as a busy flag: a tap sets it false, and only a
            // server callback sets it true again, so repeated taps during a fetch start no extra
            // requests.
            if(mImgRefresh.isClickable()){
                mImgRefresh.setClickable(false);
                refreshAnimationStart();
                getHotSearchFromServer();
            }
        });
        initRefreshAnimation();
    }

    private void initRefreshAnimation(){
        // Pivots are half the view's own width and height, so the icon turns about its centre; a
        // repeat count of -1 keeps it spinning until refreshAnimationCancel is called.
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
        if(refreshAnimation != null){
            refreshAnimation.cancel();
        }
    }

    private void getHotSearchFromServer(){
        // All three outcomes re-enable the icon and stop the spin, so a failed or thrown request
        // never leaves it locked or rotating. Only onSuccess rebuilds the chips, so after a
        // failure the previously shown chips stay.
        new ResourceApi().listHotPropertyValue(10, 1, new ApiCallback<List<HotPropertyValue>>() {


            @Override
            public void onSuccess(List<HotPropertyValue> data) {
                mImgRefresh.setClickable(true);
                initHotSearchView(data);
                refreshAnimationCancel();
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

    private void initHotSearchView(List<HotPropertyValue> data){
        // The list must be non-null; an empty list just leaves the row blank. Padding, the 59
        // height and the 32 end margin are raw pixels, while setTextSize(12) is in sp.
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
            // dealDBOperation returns at once and the insert runs later on an IO thread, so the
            // search request reaches the activity before the history row is written.
            textView.setOnClickListener((view)->{
                TextView tv = (TextView)view;
                String hot = tv.getText().toString();
                saveSearchHistoryToDB(hot);
                ((TemplateActivity)getActivity()).search(hot ,null);
            });

        }
    }

    private void saveSearchHistoryToDB(String result) {
        SearchHistoryDo searchHistoryDo = new SearchHistoryDo(result);
        // The insert emits no item, only onComplete, so onNext never runs; a database error
        // reaches onError and is only logged.
        dealDBOperation(new ObservableOnSubscribe<SearchHistoryDo>() {

            @Override
            public void subscribe(ObservableEmitter<SearchHistoryDo> e) throws Exception {
                AppDatabase.getInstance(getActivity())
                        .searchHistoryDao()
                        .insert(searchHistoryDo);
                e.onComplete();
            }
        }, new Observer<SearchHistoryDo>() {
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
        });
    }


    /**
     * subscribeOn(io) moves the subscribe body onto an IO thread wherever it sits in the chain,
     * and observeOn(mainThread) delivers onNext, onError and onComplete on the main thread. For
     * example, in saveSearchHistoryToDB the insert runs off the UI thread and the log calls run on
     * it.
     */
    private void dealDBOperation(ObservableOnSubscribe subscribe, io.reactivex.Observer observer) {
        Observable.create(subscribe)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    private Observer buildTemplateObserver = new Observer<List<TempletDo>>() {

        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(List<TempletDo> aLong) {
            if(aLong == null){

            }

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    };
}
