/*
 * Single-choice image grid adapter whose first cell is a camera icon, followed by one cell per
 * ImageBean. Adapter position p shows data item p − 1 through getDataIndex, so positions and data
 * indexes differ by one throughout. Tapping an image cell moves the single selection there and
 * redraws the old and new cells. Every tap, including one on the icon cell, then goes to the
 * abstract onItemClick for the subclass to handle.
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
import java.util.List;

public abstract class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ItemHolder> {
    private LayoutInflater mInflater;
    private List<ImageBean> mData;
    private int mItemHeight;
    private int mLastSelectIndex = -1;

    private int mSelectIndex = -1;
    private List<Integer> checkData;
    private Handler handler;

    public ImageAdapter(Context context, List<ImageBean> data, Handler handler) {
        this.handler = handler;
        this.checkData = new ArrayList<>();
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
        // One extra cell for the camera icon at position 0, so 3 images give 4 cells.
        return mData.size() + 1;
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
            // The layout params exist because the item was inflated with the parent view group.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = mItemHeight;
        }

        public void setData(int index) {
            ivImg.setOnClickListener(v -> {
                // Position 0 is the icon cell and is never selected.
                if (index > 0) {
                    // The previous cell is rebound so its checkbox hides; tapping the selected
                    // cell again notifies it twice and it stays selected.
                    mLastSelectIndex = mSelectIndex;

                    if (mLastSelectIndex >= 0) {
                        notifyItemChanged(mLastSelectIndex);
                    }

                    mSelectIndex = index;
                    if (mSelectIndex >= 0) {
                        notifyItemChanged(mSelectIndex);
                    }
                }

                // Runs after the selection has changed, so the subclass sees the new state.
                onItemClick(index);
            });
            // Position 0 maps to −1 and takes the icon branch.
            int pos = getDataIndex(index);
            if (pos >= 0) {
                GlideUtil.loadFromUri(mData.get(pos).getPath(), ivImg);
            } else {
                ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivImg.setImageResource(R.mipmap.main_image_icon_shot);
            }
            if (index == mSelectIndex) {
                cbSelect.setVisibility(View.VISIBLE);
            } else {
                cbSelect.setVisibility(View.GONE);
            }
        }


    }

    public String getSelectedImgPath() {
        // Both 0 and the initial −1 mean nothing is selected, which gives null.
        if (mSelectIndex > 0) {
            return mData.get(getDataIndex(mSelectIndex)).getPath();
        } else {
            return null;
        }
    }

    public Uri getSelectedImgUri() {
        if (mSelectIndex > 0) {
            return mData.get(getDataIndex(mSelectIndex)).getUri();
        } else {
            return null;
        }
    }

    public int getDataIndex(int selectedIndex) {
        // Removes the icon offset, so position 1 maps to data item 0.
        return selectedIndex - 1;
    }
}
