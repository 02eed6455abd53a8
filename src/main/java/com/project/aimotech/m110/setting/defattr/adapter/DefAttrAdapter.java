/*
 * Binds DefAtrItem rows into defattr_item views for the default-attribute list. Each row shows its
 * title and hides its arrow when the item carries info. On click, the row starts the item's
 * activity class in a new task.
 */
package com.project.aimotech.m110.setting.defattr.adapter;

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
import com.project.aimotech.m110.setting.adapter.item.DefAtrItem;

import java.util.List;

public class DefAttrAdapter extends RecyclerView.Adapter<DefAttrAdapter.DefAtrHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<DefAtrItem> mData;

    /**
     * The caller's list is kept as passed, and both getItemCount and binding read it live.
     */
    public DefAttrAdapter(Context context, List<DefAtrItem> data) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mData = data;
    }

    @NonNull
    @Override
    public DefAtrHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.defattr_item, parent, false);
        return new DefAtrHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DefAtrHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class DefAtrHolder extends RecyclerView.ViewHolder {

        private View vItem;
        private TextView tvTitle;
        private ImageView ivRedirection;

        /**
         * Inside defattr_item, the title view is looked up by the id textView rather than a tv_
         * prefixed id.
         */
        public DefAtrHolder(@NonNull View itemView) {
            super(itemView);
            vItem = itemView;
            ivRedirection  = itemView.findViewById(R.id.iv_redirection);
            tvTitle = itemView.findViewById(R.id.textView);
        }

        /**
         * Binding takes the title and either the info or the class from the item. The item is
         * captured in the click lambda, so a click launches the class of the item bound at that
         * moment.
         */
        public void setData(DefAtrItem item) {
            tvTitle.setText(item.getTitle());

            if (item.getInfo() != null) {
                ivRedirection.setVisibility(View.GONE);
            }

            // Items built with the info constructor have no class, so this step gives them no
            // listener.
            if (item.getActivityClass() != null) {
                vItem.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, item.getActivityClass());
                    // The NEW_TASK flag lets the start work when the adapter was given a context
                    // that is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                });
            }
        }
    }
}
