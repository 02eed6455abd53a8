/*
 * Shows search history entries in a RecyclerView, one row per SearchHistoryDo with its value text
 * and a remove icon. Tapping a row passes the value to the abstract clickItem. Tapping the icon
 * first passes the value to the abstract remove, then drops the entry from the adapter's list and
 * redraws the whole list. Subclasses supply both callbacks.
 */
package com.project.aimotech.m110.template.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.SearchHistoryDo;

import java.util.List;

public abstract class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryHolder> {
    private static final String TAG = "SearchHistoryAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SearchHistoryDo> mListSearchHistoryDo;

    /**
     * This constructor leaves the list and the context null, so getItemCount reports zero rows.
     */
    public SearchHistoryAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, so removals made from a row also change the caller's list.
     */
    public SearchHistoryAdapter(Context context, List<SearchHistoryDo> listSearchHistoryDo) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListSearchHistoryDo = listSearchHistoryDo;
    }

    @Override
    public int getItemCount() {
        return mListSearchHistoryDo == null ? 0 : mListSearchHistoryDo.size();
    }

    @NonNull
    @Override
    public SearchHistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.search_history_item, null, false);
        return new SearchHistoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchHistoryHolder holder, int position) {
        holder.setData(mListSearchHistoryDo.get(position));
    }

    public class SearchHistoryHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView ivIcon;
        private TextView tvName;

        public SearchHistoryHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void setData(SearchHistoryDo searchHistoryDo) {
            tvName.setText(searchHistoryDo.value);
            // Listeners are reattached on every bind because holders are recycled; each lambda
            // captures the entry bound at that moment, not the row position.
            itemView.setOnClickListener(v -> {
                clickItem(searchHistoryDo.value);
            });
            ivIcon.setOnClickListener(v -> {
                // The callback gets the value before the entry is removed. List.remove(Object)
                // drops the first element equal to the bound entry, and notifyDataSetChanged is
                // used because every later row shifts up by one.
                remove(searchHistoryDo.value);
                mListSearchHistoryDo.remove(searchHistoryDo);
                SearchHistoryAdapter.this.notifyDataSetChanged();
            });
        }
    }

    public abstract void clickItem(String name);

    public abstract void remove(String name);
}
