/*
 * Feeds a RecyclerView with one row per SettingItem, inflating setting_home_item and showing an
 * icon, a title, and either an info text or a redirection arrow. The holder also wires the row
 * click: an item with an activity class opens that class in a new task, and an item with a
 * Runnable runs it instead.
 */
package com.project.aimotech.m110.setting.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.adapter.item.SettingItem;

import java.util.List;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.SettingHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<SettingItem> mData;

    /**
     * The list is kept as passed, so later changes to it show only after the adapter is notified.
     */
    public SettingListAdapter(Context context, List<SettingItem> data) {
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @NonNull
    @Override
    public SettingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.setting_home_item, parent, false);
        return new SettingHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class SettingHolder extends RecyclerView.ViewHolder {

        private View vItem;
        private ImageView ivIcon;
        private ImageView ivRedirection;
        private TextView tvTitle;
        private TextView tvInfo;

        public SettingHolder(@NonNull View itemView) {
            super(itemView);

            vItem = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            ivRedirection = itemView.findViewById(R.id.iv_redirection);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvInfo = itemView.findViewById(R.id.tv_info);
        }

        /**
         * Every view state is set on both branches because holders are recycled, so a row that
         * showed info before must hide it again when it is bound to an item without info.
         */
        public void setData(SettingItem item) {
            ivIcon.setImageResource(item.getIconId());
            tvTitle.setText(item.getTitle());

            // The info text and the arrow are exclusive. With info, the arrow is hidden. Without
            // info, the text is cleared and hidden, and the arrow is shown.
            if (item.getInfo() != null) {
                tvInfo.setText(item.getInfo());
                tvInfo.setVisibility(View.VISIBLE);
                ivRedirection.setVisibility(View.GONE);
            } else {
                tvInfo.setText(null);
                tvInfo.setVisibility(View.GONE);
                ivRedirection.setVisibility(View.VISIBLE);
            }

            // Clearing first stops a recycled row from keeping the click listener of the item it
            // showed before.
            vItem.setOnClickListener(null);
            if (item.getActivityClass() != null) {
                vItem.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, item.getActivityClass());
                    // FLAG_ACTIVITY_NEW_TASK lets the start work when the adapter holds a context
                    // that is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                });
            }

            // This is set after the activity listener, so if an item had both a class and a
            // runnable, the runnable would win. Each shown constructor sets only one of them.
            if (item.runnable != null) {
                vItem.setOnClickListener(v -> item.runnable.run());
            }

        }
    }
}
