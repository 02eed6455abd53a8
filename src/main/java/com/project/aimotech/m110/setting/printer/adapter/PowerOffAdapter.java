/*
 * Shows a list of automatic power-off choices as text rows and marks one row as selected with a
 * check icon. The selected position is kept in the adapter and read by each holder when it binds.
 * A tap on a row does not change the selection itself; it passes the tapped position to the
 * subclass's onItemClick, which can then call setSelectedIndex.
 */
package com.project.aimotech.m110.setting.printer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.m110.R;

import java.util.List;

/**
 * @Description: 自动关机
 */
public abstract class PowerOffAdapter extends RecyclerView.Adapter<PowerOffAdapter.PowerOffHolder> {
    private LayoutInflater mInflater;
    private List<String> mData;

    /**
     * -1 marks no row, because positions start at 0.
     */
    private int mSelectedIndex = -1;

    public PowerOffAdapter(Context context, List<String> data) {
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * Stores the index, then asks the RecyclerView to rebind just that one row so its setData
     * shows the check icon.
     */
    public void setSelectedIndex(int mSelectedIndex) {
        this.mSelectedIndex = mSelectedIndex;
        notifyItemChanged(mSelectedIndex);
    }

    @NonNull
    @Override
    public PowerOffHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.power_off_item, parent, false);
        return new PowerOffHolder(view);
    }

    @Override
    public void onBindViewHolder(PowerOffHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class PowerOffHolder extends RecyclerView.ViewHolder {
        private ImageView mIvSelected;
        private TextView mTvPowerOff;

        public PowerOffHolder(@NonNull View itemView) {
            super(itemView);
            mIvSelected = itemView.findViewById(R.id.iv_selected);
            mTvPowerOff = itemView.findViewById(R.id.tv_power_off);
        }

        /**
         * Visibility is set in both branches because holders are recycled and may still show the
         * icon from an earlier row; the position is captured for the click listener.
         */
        public void setData(final int position) {
            if (position == mSelectedIndex) {
                mIvSelected.setVisibility(View.VISIBLE);
            } else {
                mIvSelected.setVisibility(View.GONE);
            }
            mTvPowerOff.setText(mData.get(position));
            itemView.setOnClickListener(v -> {
                onItemClick(position);
            });
        }
    }

    public abstract void onItemClick(final int position);
}
