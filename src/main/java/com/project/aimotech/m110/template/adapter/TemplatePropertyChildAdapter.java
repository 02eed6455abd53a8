/*
 * Shows one property's values as selectable chips in a grid. Each chip's look follows the isSelect
 * flag of its SearchPropertyValue. Tapping a chip flips that flag on the shared object, so the
 * parent adapter can later read or clear the selection from the same objects.
 */
package com.project.aimotech.m110.template.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.SearchPropertyValue;
import com.project.aimotech.m110.R;

import java.util.List;

public abstract class TemplatePropertyChildAdapter extends RecyclerView.Adapter<TemplatePropertyChildAdapter.ListItemViewHolder> {
    private List<SearchPropertyValue> searchPropertyValueList;
    private Context mContext;


    /**
     * A null list fails right away with IllegalArgumentException. The list is kept by reference,
     * so selection changes are written into the caller's objects.
     */
    public TemplatePropertyChildAdapter(Context context, List<SearchPropertyValue> data) {
        if (data == null) {
            throw new IllegalArgumentException("model Data must not be null");
        }
        this.mContext = context;
        this.searchPropertyValueList = data;
    }

    @NonNull
    @Override
    public ListItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.template_property_child_item, parent, false);
        return new ListItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ListItemViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return (searchPropertyValueList == null) ? 0 : searchPropertyValueList.size();
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView mTextView;
        /**
         * The value bound last; the click listener reads this field at tap time, not a copy taken
         * at bind.
         */
        SearchPropertyValue mSearchPropertyValue;

        ListItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mTextView = this.itemView.findViewById(R.id.tv_name);
        }

        public void setData(int position) {
            if (searchPropertyValueList == null)
                return;
            mSearchPropertyValue = searchPropertyValueList.get(position);
            mTextView.setText(mSearchPropertyValue.getPropertyValue());
            textViewSelectState(mTextView, mSearchPropertyValue.isSelect());
            mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    // textViewSelectState both restyles the chip and writes the flag. Passing the
                    // inverse of the current flag makes repeated taps alternate: an unselected
                    // value becomes selected with the accent color, and the next tap reverts it.
                    textViewSelectState(tv, !mSearchPropertyValue.isSelect());
                }
            });
        }

        /**
         * The flag is written to mSearchPropertyValue, not derived from the TextView, so the
         * holder's bound value and the chip's style change together; only deselection is logged.
         */
        private void textViewSelectState(TextView tv, boolean isSelect) {
            if (!isSelect) {
                tv.setBackgroundResource(R.drawable.shape_property_child_nol);
                tv.setTextColor(mContext.getResources().getColor(R.color.contents_text));
                mSearchPropertyValue.setSelect(false);
                Log.e("ListItemViewHolder", "textViewSelectState:" + mSearchPropertyValue.toString());
            } else {
                tv.setBackgroundResource(R.drawable.shape_property_child);
                tv.setTextColor(mContext.getResources().getColor(R.color.theme_accent));
                mSearchPropertyValue.setSelect(true);
            }
        }

    }

}
