/*
 * Shows a list of industries as selectable text rows and highlights the one whose id matches a
 * stored selected id. Binding a row compares its industry id with that stored id to pick its
 * colors. A click stores the new id, repaints the old and new rows, and reports the id through the
 * abstract selectIndustry, which a subclass implements.
 */
package com.project.aimotech.m110.template.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;

public abstract class TemplateSortAdapter extends RecyclerView.Adapter<TemplateSortAdapter.IndustryHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<Industry> mListData;
    /**
     * Holder last drawn as selected; a click uses it to restore the previous row's normal colors.
     */
    public TemplateSortAdapter.IndustryHolder selectIndustryHolder;
    /**
     * Id of the selected industry; the first constructor leaves it at 0.
     */
    private long mSelectId;

    public TemplateSortAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListData = new ArrayList<>();
    }

    public TemplateSortAdapter(Context context, List<Industry> listData) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mListData = listData;
        // The list must hold at least one item, since its first industry becomes the initial
        // selection; the list is kept as given, not copied.
        mSelectId = mListData.get(0).getId();
    }

    @NonNull
    @Override
    public IndustryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TemplateSortAdapter.IndustryHolder(mInflater.inflate(R.layout.template_sort_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateSortAdapter.IndustryHolder holder, int position) {
        holder.setData(mListData.get(position));
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }

    public class IndustryHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView tvName;
        private Industry mIndustry;

        public IndustryHolder(@NonNull View itemView) {
            super(itemView);
            this.itemView = itemView;
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void setData(Industry industry) {
            // Colors are set on every bind because holders are reused and would otherwise keep the
            // colors of the row they showed before.
            mIndustry = industry;
            tvName.setText(mIndustry.getName());
            if (mSelectId == mIndustry.getId()) {
                selectColorChange(this);
                selectIndustryHolder = this;
            } else {
                unSelectColorChange(this);
            }
            IndustryHolder holder = this;
            itemView.setOnClickListener(v -> {
                mSelectId = holder.mIndustry.getId();
                // The old row is reset only when it holds a different industry, so clicking the
                // selected row just repaints it as selected.
                if (selectIndustryHolder != null && !selectIndustryHolder.mIndustry.equals(holder.mIndustry)) {
                    unSelectColorChange(selectIndustryHolder);
                }
                selectColorChange(holder);
                selectIndustryHolder = holder;
                selectIndustry(holder.mIndustry.getId());
            });

        }

        private void selectColorChange(IndustryHolder holder) {
            changeColor(holder, R.color.theme_accent, R.color.theme_background);
        }

        private void unSelectColorChange(IndustryHolder holder) {
            changeColor(holder, R.color.main_function_text_title_selected, R.color.theme_foreground);
        }

        private void changeColor(IndustryHolder holder, int textRes, int backgroundRes) {
            holder.tvName.setTextColor(mContext.getResources().getColor(textRes));
            holder.tvName.setBackgroundColor(mContext.getResources().getColor(backgroundRes));
        }

    }

    public abstract void selectIndustry(long typefaceId);

    public void updata(List<Industry> list) {
        // Null or empty input is ignored and the old items stay; the list is changed in place
        // without notifying the adapter, so callers must refresh it.
        if(list == null || list.size() == 0) return;
        mListData.clear();
        mListData.addAll(list);
    }

    public void setSelectTypeFace(long typefaceId) {
        mSelectId = typefaceId;
    }

}
