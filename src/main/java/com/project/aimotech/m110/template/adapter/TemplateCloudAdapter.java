/*
 * Lists cloud templates as rows with a thumbnail loaded by Glide from the template's thumbnail
 * URL, plus its name. A tap selects an already downloaded template by id; otherwise it starts the
 * loading state and asks for the template's JSON file to be downloaded. All actions go through the
 * BaseTemplateAdapter callbacks that subclasses implement.
 */
package com.project.aimotech.m110.template.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.db.table.TempletDo;
import com.project.aimotech.m110.template.adapter.holder.TemplateViewHolder;

import java.util.List;

public abstract class TemplateCloudAdapter extends BaseTemplateAdapter {
    private static final String TAG = "TemplateCloudAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    private List<TempletDo> mListTempletDo;

    /**
     * Leaves the list and mContext null, so the adapter reports zero rows and holders pass a null
     * context to TemplateViewHolder.
     */
    public TemplateCloudAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, so changes the caller makes are seen on the next notify.
     */
    public TemplateCloudAdapter(Context context, List<TempletDo> mListTempletDo) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mListTempletDo = mListTempletDo;
    }

    @Override
    public int getItemCount() {
        return mListTempletDo == null ? 0 : mListTempletDo.size();
    }

    @NonNull
    @Override
    public TemplateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.template_cloud_item, null, false);
        return new TemplateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        holder.setData(mListTempletDo.get(position));
    }

    public class TemplateHolder extends TemplateViewHolder<TempletDo> {
        private View itemView;
        private ImageView ivIcon;
        private TextView tvName;

        public TemplateHolder(@NonNull View itemView) {
            // Uses the adapter's context, which is null when the one-argument constructor was
            // used.
            super(itemView, TemplateCloudAdapter.this.mContext);
            this.itemView = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(TempletDo td) {
            GlideUtil.loadResBmpFromUrl(td.getThumbUrl(), ivIcon);
            tvName.setText(td.getName());
            // The listener is reset on each bind and reads td, the template bound at that moment.
            // Only the download path starts the loading state; selecting a downloaded template
            // does not.
            itemView.setOnClickListener(v -> {
                if (td.isDownLoaded) {
                    selectTemplateCall(td.id);
                } else {
                    loadingStartCall();
                    downLoadJsonFileCall(td);
                }
            });
        }

    }
}
