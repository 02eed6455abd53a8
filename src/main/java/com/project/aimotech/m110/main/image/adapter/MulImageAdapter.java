/*
 * Multi-choice image grid adapter with one cell per ImageBean and no extra cell, so adapter
 * positions equal data indexes. Selected positions are kept as keys in a map to their beans. A tap
 * toggles the key and the cell's checkbox together, then calls the abstract onItemClick. The
 * getters and hasSelected read that map, and the activity uses them to decide whether its confirm
 * action proceeds.
 */
package com.project.aimotech.m110.main.image.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class MulImageAdapter extends RecyclerView.Adapter<MulImageAdapter.ItemHolder> {
    private LayoutInflater mInflater;
    /**
     * Keyed by adapter position; a position counts as selected exactly when it is a key.
     */
    private Map<Integer, ImageBean> mSelectedList;
    private List<ImageBean> mData;
    private int mItemHeight;

    private Handler handler;

    public MulImageAdapter(Context context, List<ImageBean> data, Handler handler) {
        this.handler = handler;
        mSelectedList = new HashMap<>();
        mData = data;
        mInflater = LayoutInflater.from(context);
        // A quarter of the screen width, which keeps cells square in a four-column grid.
        mItemHeight = ScreenUtil.getScreenWidth() / 4;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.main_image_selector_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder viewHolder, int index) {
        viewHolder.setData(index);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void onItemClick(int index);

    public class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView ivImg;
        private CheckBox cbSelect;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            cbSelect = itemView.findViewById(R.id.cb_select);
            // Taps reach the image view instead, and the checkbox only shows the state.
            cbSelect.setClickable(false);
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = mItemHeight;
        }

        public void setData(int index) {
            // recycled holders must reflect this position's selection state
            cbSelect.setChecked(mSelectedList.containsKey(index));
            ivImg.setOnClickListener(v -> {
                // The checkbox was set from the map on bind, so its state and the map agree here.
                if (cbSelect.isChecked()) {
                    cbSelect.setChecked(false);
                    mSelectedList.remove(index);
                } else {
                    cbSelect.setChecked(true);
                    mSelectedList.put(index, mData.get(index));
                }
                // Runs after the map update, so hasSelected inside the callback already counts
                // this tap.
                onItemClick(index);
            });
            GlideUtil.loadFromUri(mData.get(index).getPath(), ivImg);
        }
    }

    public List<String> getSelectedImgPath() {
        Set<Integer> keys = mSelectedList.keySet();
        // An empty selection gives null rather than an empty list, so callers must check for null.
        if (keys.size() == 0) {
            return null;
        } else {
            List<String> result = new ArrayList<>();
            // Results follow the HashMap's key iteration order, not the order in which the user
            // tapped.
            for (int i : keys) {
                result.add(mData.get(i).getPath());
            }
            return result;
        }
    }

    public List<Uri> getSelectedImgUri() {
        Set<Integer> keys = mSelectedList.keySet();
        if (keys.size() == 0) {
            return null;
        } else {
            List<Uri> result = new ArrayList<>();
            for (int i : keys) {
                result.add(mData.get(i).getUri());
            }
            return result;
        }
    }

    public boolean hasSelected(){
       // True once at least one position is selected.
       return mSelectedList.keySet().size() == 0?false:true;
    }
}
