/*
 * Fills a RecyclerView with function entries, each shown as an icon over a title. In grid mode the
 * adapter adds one blank cell at adapter position 7, so getItemCount is the data size plus one,
 * and getRealIndex maps each adapter position back to a data index. When some entries are clicked,
 * the selection moves and the old and new rows are redrawn. Every click is passed to the subclass
 * through onItemClick along with the current mode. The selected icon, text colour and indicator
 * are drawn only in horizontal mode.
 */
package com.project.aimotech.m110.main.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;
import com.project.aimotech.m110.main.adapter.item.FunctionItem;

import java.util.List;

public abstract class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionViewHolder> {

    public static final int ALIGN_MODE_HORIZONTAL = 0;

    public static final int ALIGN_MODE_GRID = 1;

    private LayoutInflater mInflater;

    private List<FunctionItem> mData;

    private boolean mIsShowSelected;

    /**
     * Data index of the highlighted entry; -1 means nothing is selected.
     */
    private int mSelectedIndex = -1;

    /**
     * Holds the previous selection during a click so that its row can be redrawn without the
     * highlight.
     */
    private int mLastSelectedIndex = -1;


    private int mItemWidth;

    private int mMode;

    public FunctionAdapter(Context context, List<FunctionItem> data, int mode) {
        mInflater = LayoutInflater.from(context);
        this.mData = data;
        // Each cell's minimum width is a fifth of the screen width, so about five cells fit
        // across.
        mItemWidth = ScreenUtil.getScreenWidth() / 5;
        this.mMode = mode;
    }

    @NonNull
    @Override
    public FunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.main_home_function_item, parent, false);
        return new FunctionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FunctionViewHolder holder, final int position) {
        int index = getRealIndex(position);
        holder.setData(index);
    }

    /**
     * Only stores the index and does not redraw, so the caller has to refresh the list itself.
     */
    public void setSelected(int selected) {
        mSelectedIndex = selected;
    }

    public void setShowSelected(boolean showSelected) {
        this.mIsShowSelected = showSelected;
        notifyDataSetChanged();
    }

    /**
     * Neither setMode nor setType notifies the list, and getItemCount changes with the mode, so
     * the caller has to refresh after switching.
     */
    public void setMode(int mode) {
        this.mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    /**
     * In grid mode, positions below 7 map to themselves, position 7 maps to -1 (the blank cell),
     * and later positions shift down by one. For example, position 8 gives data index 7, and the
     * last position (the data size) gives the last data index.
     */
    public int getRealIndex(int index) {
        if (mMode != ALIGN_MODE_GRID) return index;
        if (index < 7) {
            return index;
        } else if (index > 7) {
            return index - 1;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Grid mode needs one more row than there are entries to hold the blank cell; any mode
        // other than the two constants gives an empty list.
        switch (mMode) {
            case ALIGN_MODE_HORIZONTAL:
                return mData.size();
            case ALIGN_MODE_GRID:
                return mData.size() + 1;
        }
        return 0;
    }

    public void clearSelected() {
        mSelectedIndex = -1;
    }

    public void setType(int type){
        mMode = type;
    }

    public abstract void onItemClick(int position, int type);

    public class FunctionViewHolder extends RecyclerView.ViewHolder {

        private View vContainer;
        private ImageView ivIcon;
        private TextView tvTitle;
        private ConstraintLayout clIndicatorContainer;
        private ImageView ivIndicatorSelected;

        public FunctionViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setMinimumWidth(mItemWidth);
            vContainer = itemView;
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvTitle = itemView.findViewById(R.id.tv_title);
            clIndicatorContainer = itemView.findViewById(R.id.cl_indicator_container);
            ivIndicatorSelected = itemView.findViewById(R.id.iv_indicator_selected);
        }

        public void setData(final int position) {
            // A negative index is the grid's blank cell. Hiding both views and removing the
            // listener stops a recycled holder from showing or acting on an entry it bound
            // earlier.
            if (position < 0) {
                tvTitle.setVisibility(View.GONE);
                ivIcon.setVisibility(View.GONE);
                vContainer.setOnClickListener(null);
                return;
            }
            tvTitle.setVisibility(View.VISIBLE);
            ivIcon.setVisibility(View.VISIBLE);
            vContainer.setOnClickListener(view -> {
                // Only data indexes 0, 1, 3, 4 and 8 move the selection. Clicks on any other entry
                // are still reported through onItemClick below.
                if (position == 0 || position == 1 || position == 3 || position == 4 || position == 8) {
                    mLastSelectedIndex = mSelectedIndex;
                    mSelectedIndex = position;

                    if (mLastSelectedIndex >= 0) notifyItemChanged(mLastSelectedIndex);
                    notifyItemChanged(mSelectedIndex);
                }
                onItemClick(position, mMode);
            });
            final FunctionItem item = mData.get(position);
            // The selected look needs both conditions, so a selection made in grid mode shows no
            // highlight until the mode is horizontal.
            if (position == mSelectedIndex && mMode == ALIGN_MODE_HORIZONTAL) {
                ivIcon.setImageResource(item.getSelectedIconId());
                ivIndicatorSelected.setVisibility(View.VISIBLE);
                tvTitle.setTextColor(ResourceUtil.getColor(R.color.main_function_text_title_selected));
            } else {
                ivIcon.setImageResource(item.getIconId());
                ivIndicatorSelected.setVisibility(View.GONE);
                tvTitle.setTextColor(ResourceUtil.getColor(R.color.main_function_text_title));
            }

            // The indicator container follows the one adapter-wide flag for every row; only
            // ivIndicatorSelected inside it depends on the selection.
            if (mIsShowSelected)
                clIndicatorContainer.setVisibility(View.VISIBLE);
            else
                clIndicatorContainer.setVisibility(View.GONE);
            tvTitle.setText(item.getTitle());
        }
    }
}
