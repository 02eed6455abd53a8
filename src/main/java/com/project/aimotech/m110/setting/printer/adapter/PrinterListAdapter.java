/*
 * Lists discovered printers sorted by their natural order, with each row showing a nickname or
 * name and a signal bar. The list changes through add, which merges one scan result by MAC,
 * through update, which swaps in a whole list, and through clear. In add and update, DiffUtil
 * compares the old and new lists, treating rows with the same MAC as the same item and a changed
 * RSSI as changed content, so only affected rows are animated. A tap passes the row's item to the
 * subclass.
 */
package com.project.aimotech.m110.setting.printer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.StringUtil;
import com.project.aimotech.basicres.widget.SignalIndicator;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.setting.printer.adapter.item.PrinterRssiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PrinterListAdapter extends RecyclerView.Adapter<PrinterListAdapter.PrinterHolder> {

    private LayoutInflater mInflater;
    private List<PrinterRssiItem> mData;

    /**
     * The caller's list is sorted in place and kept, not copied, so later changes made here also
     * show up in that list.
     */
    public PrinterListAdapter(Context context, List<PrinterRssiItem> data) {
        mInflater = LayoutInflater.from(context);
        Collections.sort(data);
        mData = data;
    }

    public void add(PrinterRssiItem item) {
        // The snapshot is taken before any change so the diff has the old size, order and RSSI.
        // The item objects are shared with mData, so a known MAC's row is replaced, not changed.
        List<PrinterRssiItem> oldData = new ArrayList<>(mData);
        boolean flag = true;
        // A known MAC gets the new report in its place and an unknown one is appended, so this
        // path never adds the same MAC twice.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getMac().equals(item.getMac())) {
                flag = false;
                mData.set(i, item);
                break;
            }
        }
        if (flag) {
            mData.add(item);
        }
        Collections.sort(mData);
        // With move detection off, a row that changes place after the sort is dispatched as a
        // removal plus an insertion, not as a move.
        DiffUtil.calculateDiff(new PrinterListDiffCallback(oldData, mData), false)
                .dispatchUpdatesTo(this);
    }

    /**
     * The new list is sorted in place first so the diff compares sorted lists. The diff is
     * computed before mData is replaced, and changes are dispatched after, so item counts already
     * match the new list when the RecyclerView queries them. With moves on, reordered rows animate
     * as moves.
     */
    public void update(List<PrinterRssiItem> newData) {
        Collections.sort(newData);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PrinterListDiffCallback(mData, newData), true);
        mData = newData;
        diffResult.dispatchUpdatesTo(this);
    }

    @NonNull
    @Override
    public PrinterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.setting_printer_list_item, parent, false);
        PrinterHolder printerHolder = new PrinterHolder(view);
        return printerHolder;
    }

    @Override
    public void onBindViewHolder(PrinterHolder holder, int position) {
        holder.setData(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The stored list is emptied in place, so the list given to the constructor or update is
     * emptied as well.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public class PrinterHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private SignalIndicator csiRssi;

        public PrinterHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            csiRssi = itemView.findViewById(R.id.csi_rssi);
        }

        /**
         * A nickname that is not empty wins over the device name. The click listener captures this
         * item, so a tap reports the item bound most recently.
         */
        public void setData(final PrinterRssiItem item) {
            if (!StringUtil.isEmpty(item.getNickName())) {
                tvName.setText(item.getNickName());
            } else {
                tvName.setText(item.getName());
            }
            csiRssi.setRssi(item.getRssi());
            this.itemView.setOnClickListener(v -> PrinterListAdapter.this.onItemClick(item));
        }
    }

    /**
     * Identity is the MAC and content is the RSSI alone, so a row whose name or nickname changes
     * while its RSSI stays the same is not reported as changed.
     */
    private class PrinterListDiffCallback extends DiffUtil.Callback {
        private List<PrinterRssiItem> mOldData;
        private List<PrinterRssiItem> mNewData;

        public PrinterListDiffCallback(List<PrinterRssiItem> oldData, List<PrinterRssiItem> newData) {
            this.mOldData = oldData;
            this.mNewData = newData;
        }

        @Override
        public int getOldListSize() {
            return mOldData.size();
        }

        @Override
        public int getNewListSize() {
            return mNewData.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldData.get(oldItemPosition).getMac().equals(mNewData.get(newItemPosition).getMac());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            return mOldData.get(oldItemPosition).getRssi() == mNewData.get(newItemPosition).getRssi();
        }
    }

    public abstract void onItemClick(PrinterRssiItem item);
}
