/*
 * Lists keyword groups in a RecyclerView: each row shows a group name plus a strip of tag chips,
 * one TextView built in code for each string in the group's value list. Tapping the row sends the
 * group name to the abstract clickItem, which subclasses implement. The chips themselves get no
 * click listener.
 */
package com.project.aimotech.m110.template.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.template.bean.SearchKeyWord;

import java.util.List;

public abstract class SearchKeyWordAdapter extends RecyclerView.Adapter<SearchKeyWordAdapter.SearchHistoryHolder> {
    private static final String TAG = "SearchHistoryAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SearchKeyWord> mSearchKeyWords;

    /**
     * mContext is required here because setData builds chip views and loads their background
     * drawable from it.
     */
    public SearchKeyWordAdapter(Context context, List<SearchKeyWord> mSearchKeyWord) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mSearchKeyWords = mSearchKeyWord;
    }

    @Override
    public int getItemCount() {
        return mSearchKeyWords == null ? 0 : mSearchKeyWords.size();
    }

    @NonNull
    @Override
    public SearchHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.search_keyword_item, null, false);
        return new SearchHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryHolder holder, int position) {
        holder.setData(mSearchKeyWords.get(position));
    }


    public class SearchHistoryHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private LinearLayout llTag;
        private TextView tvName;

        public SearchHistoryHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            llTag = itemView.findViewById(R.id.ll_tag);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void setData(SearchKeyWord searchHistoryDo) {
            tvName.setText(searchHistoryDo.name);
            itemView.setOnClickListener(v -> {
                clickItem(searchHistoryDo.name);
            });
            // A recycled holder still holds the chips of the group it showed before, so they are
            // cleared before the new ones are added. Without this, chips from earlier groups would
            // pile up in the row.
            llTag.removeAllViews();
            // An empty value list leaves the strip empty; the name and the row click still work.
            for (String key : searchHistoryDo.value) {
                TextView textView = new TextView(mContext);
                textView.setText(key);
                // setTextSize(float) is read as scaled pixels (12sp), while the padding, the
                // height and the margin below are raw pixels: 32px at the sides, 10px above and
                // below, a fixed height of 59px, and a 32px gap after each chip.
                textView.setTextSize(12);
                textView.setBackgroundDrawable(mContext.getDrawable(R.drawable.shape_hot_search_btn));
                textView.setPadding(32, 10, 32, 10);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 59);
                layoutParams.setMarginEnd(32);
                layoutParams.gravity = Gravity.CENTER;
                textView.setLayoutParams(layoutParams);
                llTag.addView(textView);
            }
        }
    }

    public abstract void clickItem(String name);

}
