/*
 * Shows a list of Industry entries as tiles with an image, a name and a checkbox, and lets the
 * user toggle any number of them on and off. Selection is kept in two places: the isSelect flag on
 * each Industry and a SparseBooleanArray keyed by position. Each bind copies the flag into the
 * array, and each click writes both through setItemChecked. A click restyles its own row directly
 * rather than asking for a rebind. getSelectedItem reads the array back, so it reports only
 * positions that have been bound or clicked.
 */
package com.project.aimotech.m110.industry.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.Industry;
import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseIndustryAdapter extends RecyclerView.Adapter<ChooseIndustryAdapter.ListItemViewHolder> {

    /**
     * The caller's list itself, not a copy, so clicks write isSelect into the caller's Industry
     * objects.
     */
    private List<Industry> mList;
    private Context mContext;
    /**
     * Map from position to checked state; a position never stored reads as false.
     */
    private SparseBooleanArray mSelectedPositions =new  SparseBooleanArray();

    /**
     * Walks the list in order and keeps the entries whose position is marked in the array, e.g.
     * with rows 0 and 2 checked it returns [item0, item2].
     */
    public List<Industry> getSelectedItem() {
        List<Industry> items = new ArrayList<Industry>();
        for (int i = 0; i < mList.size(); i++) {
            if (isItemChecked(i)) {
                items.add(mList.get(i));
            }
        }

        return items;
    }

    public ChooseIndustryAdapter(Context context, List<Industry> data) {
        if (data == null)
            throw new IllegalArgumentException("model Data must not be null");

        mContext = context;
        mList = data;
    }

    @NonNull
    @Override
    public ChooseIndustryAdapter.ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.industry_item, parent, false);
        return new ListItemViewHolder(itemView);
    }

    /**
     * Writes the model flag as well as the array because the next bind reseeds the array from
     * isSelect, so a click recorded only in the array would be lost on scroll.
     */
    private void setItemChecked(int position, boolean isChecked) {
        mList.get(position).isSelect=isChecked;
        mSelectedPositions.put(position, isChecked);
    }

    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    private boolean mIsSelectable = false;

    private boolean isSelectable() {
        return mIsSelectable;
    }

    private void setSelectable(boolean selectable) {
        this.mIsSelectable = selectable;
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        TextView mainTitle;//主标题
        ImageView imageView;
        CheckBox checkBox;

        ListItemViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.img);
            this.mainTitle = itemView.findViewById(R.id.tv_industsname);
            this.checkBox=itemView.findViewById(R.id.cb_select);
        }

        public void setData() {

            Industry model = mList.get(getAdapterPosition());
            GlideUtil.loadResBmpFromUrl(model.url,imageView);
            mainTitle.setText(model.name);
            // The model is the source for display: a recycled holder is refreshed from isSelect
            // before the checkbox, text colour and background are chosen.
            mSelectedPositions.put(getAdapterPosition(),model.isSelect);
            boolean checked = isItemChecked(getAdapterPosition());
            checkBox.setChecked(checked);
            mainTitle.setTextColor(mContext.getResources().getColor(checked ? R.color.main_function_text_title_selected : R.color.main_function_text_title));
            itemView.setBackgroundDrawable(mContext.getResources().getDrawable(checked ? R.drawable.shape_industry_choose : R.drawable.shape_industry_choose_nol));
        }
    }


    @Override
    public void onBindViewHolder(ListItemViewHolder listItemViewHolder, int i) {
        listItemViewHolder.setData();

        // A new listener replaces the previous one on each bind, and it asks for the holder's
        // position at click time, so it follows the row if the item shifts.
        listItemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isItemChecked(listItemViewHolder.getAdapterPosition())){
                    setItemChecked(listItemViewHolder.getAdapterPosition(), false);
                    // Only the unchecking branch reloads the image from the model's url.
                    GlideUtil.loadResBmpFromUrl(mList.get(listItemViewHolder.getAdapterPosition()).url,listItemViewHolder.imageView);
                    listItemViewHolder.mainTitle.setTextColor(mContext.getResources().getColor(R.color.main_function_text_title));
                    v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_industry_choose_nol));
                    // The views are changed in place, so no notify call is made for this row.
                    listItemViewHolder.checkBox.setChecked(false);
                }else{

                    setItemChecked(listItemViewHolder.getAdapterPosition(), true);
                    listItemViewHolder.mainTitle.setTextColor(mContext.getResources().getColor(R.color.main_function_text_title_selected));
                    v.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_industry_choose));
                    listItemViewHolder.checkBox.setChecked(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }
}
