/*
 * Shows a grid of images with a camera tile at adapter position 0 and one tile per ImageBean after
 * it, so the item count is the data size plus one and getDataIndex subtracts one to reach the
 * bean. Tapping an image tile toggles its selection, capped at mMaxSelectCount. The state lives in
 * each bean's check flag and in a SparseBooleanArray keyed by data index, and the checkbox shows
 * only while its image is selected. Subclasses receive onItemClick for image taps and takePhoto
 * for the camera tile, and read the choice back through getSelectedImgUri or getSelectedImgPath in
 * data order.
 */
package com.project.aimotech.m110.industry.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.project.aimotech.basiclib.util.GlideUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.image.adapter.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持多选和单选两种的图片展示的Adapter
 */
public abstract class ImageMultiAdapter extends RecyclerView.Adapter<ImageMultiAdapter.ItemHolder> {
    private List<ImageBean> mData;

    private LayoutInflater mInflater;

    private int mItemHeight; // 设置每个item的大小

    /**
     * Keys are data indices, that is adapter position minus one; only selected indices stay in it,
     * so size() is the current selection count.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray(); // 保存选中的下标

    private int mMaxSelectCount;

    public ImageMultiAdapter(Context context, List<ImageBean> data,int maxNum) {
        mData = data;
        mInflater = LayoutInflater.from(context);
        // Tile height is a quarter of the screen width, e.g. 270 px on a 1080 px wide screen.
        mItemHeight = ScreenUtil.getScreenWidth() / 4;
        mMaxSelectCount = maxNum;
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.main_image_selector_item, viewGroup, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder itemHolder, int position) {
        itemHolder.setData(position);
    }

    @Override
    public int getItemCount() {
        // The extra slot is the camera tile.
        return mData.size() + 1;
    }


    private boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    /**
     * 获取选中Uri列表
     *
     * @return UriList
     */
    public List<Uri> getSelectedImgUri() {
        List<Uri> items = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (isItemChecked(i)) {
                items.add(mData.get(i).getUri());
            }
        }
        return items;
    }

    /**
     * Same walk as getSelectedImgUri, but collects the string form of each selected bean's path.
     */
    public ArrayList<String> getSelectedImgPath() {
        ArrayList<String> items = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if (isItemChecked(i)) {
                items.add(mData.get(i).getPath().toString());
            }
        }
        return items;
    }

    private void setItemChecked(int position, boolean isSelect) {
        mData.get(position).setCheck(isSelect);
        mSelectedPositions.put(position, isSelect);
    }

    /**
     * 点击item后回调此方法
     *
     * @param position 选中的index
     */
    public abstract void onItemClick(int position);

    /**
     * 点击相机后回调
     */
    public abstract void takePhoto();

    public class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView ivImg;
        private CheckBox cbSelect;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            ivImg = itemView.findViewById(R.id.iv_img);
            cbSelect = itemView.findViewById(R.id.cb_select);
            // The checkbox only shows state: it ignores taps and stays hidden until its image is
            // selected.
            cbSelect.setClickable(false);
            cbSelect.setVisibility(View.GONE);
            // Every tile gets this fixed height before it is attached.
            itemView.getLayoutParams().height = mItemHeight;
        }

        public void setData(int position) {
            int type;
            if (position > 0) {
                type = 1;
                // The listener captures this bind's position; at tap time position 3, for example,
                // maps to mData index 2.
                ivImg.setOnClickListener(v -> {
                    int dataIndex = getDataIndex(position);
                    if (isItemChecked(dataIndex)) { // 如果已经选中
                        // 如果点击时是选中状态,则改为未选状态,并从集合移除
                        setItemChecked(dataIndex, false);
                        // 选择框消失
                        cbSelect.setChecked(false);
                        cbSelect.setVisibility(View.GONE);

                        // Removes the key outright, because setItemChecked stored false and a
                        // stored false still counts in size(), which would leave less room under
                        // the limit.
                        mSelectedPositions.delete(dataIndex);
                    } else if (mSelectedPositions.size() < mMaxSelectCount){ // 未选中且未达到最大选择数量
                        // 如果点击时是未选状态, 则设为选中,加入集合
                        setItemChecked(dataIndex, true);
                        // 选择框出现
                        cbSelect.setChecked(true);
                        cbSelect.setVisibility(View.VISIBLE);
                    }
                    // Runs on every image tap, even when the limit blocked a new selection, e.g.
                    // with a limit of 3 and 3 chosen, tapping a fourth changes nothing but still
                    // calls back with the adapter position.
                    onItemClick(position);
                });
            } else {
                type = 0;
                ivImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ivImg.setImageResource(R.mipmap.main_image_icon_shot);
                ivImg.setOnClickListener(v -> takePhoto());
                // A recycled image holder may arrive here with a visible checkbox, so the camera
                // tile clears and hides it.
                cbSelect.setChecked(false);
                cbSelect.setVisibility(View.GONE);
            }
            if (type == 1) { // type不等于相机,正常显示
                int index = getDataIndex(position);
                GlideUtil.loadFromUri(mData.get(index).getPath(), ivImg);

                // Rebinding restores the checkbox from the array, since a holder reused for
                // another row keeps its old view state.
                if (isItemChecked(index)) {
                    // 选择框出现
                    cbSelect.setChecked(true);
                    cbSelect.setVisibility(View.VISIBLE);
                } else {
                    cbSelect.setChecked(false);
                    cbSelect.setVisibility(View.GONE);
                }
            }
        }
    }

    public int getMaxSelectCount() {
        return mMaxSelectCount;
    }

    /**
     * Lowering the limit keeps existing selections; it only blocks new ones until the count falls
     * below it.
     */
    public void setMaxSelectCount(int maxSelectCount) {
        mMaxSelectCount = maxSelectCount;
    }

    /**
     * 得到数据列表的position,用于显示或添加Uri到集合
     *
     * @param adapterPosition ViewHolder原始的position
     * @return 减去一个相机item - 1
     */
    public int getDataIndex(int adapterPosition) {
        // E.g. adapter position 1, the first image tile, gives data index 0; position 0, the
        // camera tile, would give -1.
        return adapterPosition - 1;
    }
}
