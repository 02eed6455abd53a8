/*
 * Generic base holder for template rows that keeps the row view, a context and its own
 * ResourceApi; setData does nothing here, so subclasses override it to bind an item of type T.
 */
package com.project.aimotech.m110.template.adapter.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.project.aimotech.basiclib.http.api.resource.ResourceApi;

public abstract class TemplateViewHolder<T> extends RecyclerView.ViewHolder {
    private static final String TAG = "TemplateCloudAdapter";
    private View mItemView;
    ResourceApi api = new ResourceApi();
    Context mContext;
    public TemplateViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        mContext = context;
        mItemView = itemView;
    }

    public void setData(T data) {

    }

}
