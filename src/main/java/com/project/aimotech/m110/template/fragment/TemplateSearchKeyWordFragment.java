/*
 * Shows server matches for a keyword that is passed in through the fragment's arguments. When the
 * view is created, it reads the keyword and sends it to the server. It turns each returned map
 * entry into a SearchKeyWord row in a RecyclerView. Tapping a row hands the text to the host
 * TemplateActivity to save to history and show results.
 */
package com.project.aimotech.m110.template.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;
import com.project.aimotech.basiclib.http.callback.ApiCallback;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.template.TemplateActivity;
import com.project.aimotech.m110.template.adapter.SearchKeyWordAdapter;
import com.project.aimotech.m110.template.bean.SearchKeyWord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TemplateSearchKeyWordFragment extends Fragment{
    static final String TAG = "TemplateActivity2";
    static final String KEY_KEYWORD = "keyword";

    private RecyclerView mRvkeyWordSearch;

    /**
     * The keyword goes into the arguments Bundle, so it survives re-creation; initView reads it
     * back under KEY_KEYWORD.
     */
    public static TemplateSearchKeyWordFragment newInstance(String key){
        TemplateSearchKeyWordFragment fragment = new TemplateSearchKeyWordFragment();
        Bundle args = new Bundle();
        args.putString(KEY_KEYWORD, key);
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

        View view = inflater.inflate(R.layout.template_search_key_word_fragment, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView(View view){
        mRvkeyWordSearch = view.findViewById(R.id.rv_key_word_search);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext());
        mRvkeyWordSearch.setLayoutManager(linearLayoutManager);
        // Needs the arguments set by newInstance. Concatenating with "" turns a missing keyword
        // into the text "null" instead of passing null.
        matchSearchKeyWordServer(getArguments().getString(KEY_KEYWORD) + "");
    }

    private void matchSearchKeyWordServer(String key){
        // Each map entry becomes one SearchKeyWord, built from its key and its string array. Rows
        // follow the map's iteration order, so a map with three keys gives three rows.
        new ResourceApi().matchSearchKeyWord(key, new ApiCallback<Map<String,String[]>>() {
            @Override
            public void onSuccess(Map<String, String[]> data) {
                List<SearchKeyWord> list = new ArrayList<>();
                for(Map.Entry<String,String[]> entry : data.entrySet()){
                    list.add(new SearchKeyWord(entry.getKey(), entry.getValue()));
                }
                // The list is made visible even when no entries came back, but
                // initKeyWordSearchAdapter sets no adapter for an empty list.
                mRvkeyWordSearch.setVisibility(View.VISIBLE);
                initKeyWordSearchAdapter(list);
            }

            @Override
            public void onFailed(int errorCode) {
                Log.e(TAG, "matchSearchKeyWordServer  onFailed errcode:" + errorCode);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.e(TAG, "matchSearchKeyWordServer  onException throwable:" + throwable.getMessage());

            }
        });
    }

    private void initKeyWordSearchAdapter(List<SearchKeyWord> data){
        if(data == null || data.size() == 0){
            return;
        }
        Log.e(TAG, "initKeyWordSearchAdapter data:" + data);

        SearchKeyWordAdapter adapter = new SearchKeyWordAdapter(getContext(), data) {

            // A click asks the activity to save the text to history first and then show results
            // for it.
            @Override
            public void clickItem(String result) {
                ((TemplateActivity) getActivity()).saveSearchHistoryToDB(result);
                ((TemplateActivity)getActivity()).returnToResult(result);
            }
        };

        mRvkeyWordSearch.setAdapter(adapter);
    }


}
