/*
 * Binds the shared Language list to rows that show each name and a tick on the selected entry. A
 * row click clears every isSelect flag, marks the clicked item, reports its position through the
 * abstract onSelect and redraws all rows. The constructor keeps the caller's list reference, so
 * flag changes made here are seen by the activity.
 */
package com.project.aimotech.m110.setting.language.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.language.bean.Language;

import java.util.List;

public abstract class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageItem> {
    private List<Language> mDatas;

    public LanguageAdapter(List<Language> data) {
        this.mDatas = data;
    }

    @Override
    public void onBindViewHolder(LanguageItem holder, int position) {
        holder.setData(mDatas.get(position));
        // The listener captures the bound position, and all flags are cleared before setSelect so
        // exactly one item is marked when notifyDataSetChanged rebinds.
        holder.itemView.setOnClickListener((v) -> {
            for (Language l : mDatas)
                l.isSelect = false;
            holder.setSelect();
            onSelect(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public LanguageItem onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.languages_item, parent, false);
        return new LanguageItem(itemView);
    }

    static class LanguageItem extends RecyclerView.ViewHolder {
        final TextView mTvTitle;
        final ImageView mimgTick;
        Language mLanguage;

        LanguageItem(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_name);
            mimgTick = itemView.findViewById(R.id.img_tick);
        }

        void setData(Language language) {
            mLanguage = language;
            // Visibility is set in both branches because a recycled holder may still show the tick
            // of an earlier item.
            if (mLanguage.isSelect)
                mimgTick.setVisibility(View.VISIBLE);
            else
                mimgTick.setVisibility(View.GONE);
            mTvTitle.setText(mLanguage.name);
        }

        void setSelect() {
            mimgTick.setVisibility(View.VISIBLE);
            mLanguage.isSelect = true;
        }

    }

    public abstract void onSelect(int index);
}
