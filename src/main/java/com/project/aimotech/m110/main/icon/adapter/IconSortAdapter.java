/*
 * Backs an expandable list of icon categories, where each group is an IconSort whose getList holds
 * child IconSort entries. The adapter keeps the expanded group, and the group expanded before it,
 * through onGroupExpanded and onGroupCollapsed. It keeps the selected child through setSelected.
 * GroupHolder and ChildHolder read these fields while binding to style the expanded group and the
 * selected child. setSelected does not refresh any views, so a changed highlight appears only when
 * the rows are bound again, for example after updata.
 */
package com.project.aimotech.m110.main.icon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.IconSort;
import com.project.aimotech.basiclib.util.ResourceUtil;
import com.project.aimotech.basiclib.util.ScreenUtil;
import com.project.aimotech.m110.R;

import java.util.List;

/**
 * 图标分类适配器
 */
public class IconSortAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<IconSort> mListData;
    /**
     * Group expanded before the current one; -1 until a second expansion moves a real index here.
     */
    private int mLastExpandIndex = -1;
    /**
     * Currently expanded group, or -1 when none is tracked.
     */
    private int mCurrentExpandIndex = -1;
    /**
     * The selection starts on the first child of the first group, so that child is highlighted
     * before any call to setSelected.
     */
    private int mCurrentSelectedGroupIndex = 0;
    private int mCurrentSelectedChildIndex = 0;

    public IconSortAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public IconSortAdapter(Context context, List<IconSort> mListData) {
        this.mInflater = LayoutInflater.from(context);
        this.mListData = mListData;
    }

    /**
     * Replaces the group list and redraws; a null list yields zero groups.
     */
    public void updata(List<IconSort> mListData) {
        this.mListData = mListData;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes from the group's nested list, so every group reached here needs a
        // non-null getList.
        return getGroup(groupPosition).getList().size();
    }

    @Override
    public IconSort getGroup(int groupPosition) {
        return mListData.get(groupPosition);
    }

    @Override
    public IconSort getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids come from IconSort.getId, but hasStableIds reports false, so the
        // list does not depend on these ids staying fixed.
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // Standard view recycling: a new row gets its holder stored as the tag, and a reused row
        // reads the holder back so findViewById runs only once per view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.icon_manage_item_sort_group, null, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }

        holder.setData(groupPosition, getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.icon_manage_item_sort_child, null, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.setData(groupPosition, childPosition, getChild(groupPosition, childPosition));

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Returns the id of the newly selected child, or -1 when the same pair is already selected.
     * For example, with (0,0) selected, setSelected(0,0) returns -1, while setSelected(1,2) stores
     * (1,2) and returns getChildId(1,2).
     */
    public long setSelected(int groupIndex, int childIndex) {
        if (groupIndex != mCurrentSelectedGroupIndex || childIndex != mCurrentSelectedChildIndex) {
            mCurrentSelectedGroupIndex = groupIndex;
            mCurrentSelectedChildIndex = childIndex;

            return getChildId(mCurrentSelectedGroupIndex, mCurrentSelectedChildIndex);
        }

        return -1;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // The old current index moves into the last index before the new one is recorded.
        // Expanding group 2 and then group 5 leaves last=2 and current=5.
        mLastExpandIndex = mCurrentExpandIndex;
        mCurrentExpandIndex = groupPosition;
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        // Clears the current index only when that same group collapses; collapsing any other group
        // leaves it unchanged.
        if (mCurrentExpandIndex == groupPosition) {
            mCurrentExpandIndex = -1;
        }
        super.onGroupCollapsed(groupPosition);
    }

    /**
     * 获取上次展开分组的位置
     */
    public int getLastExpandIndex() {
        // Only onGroupExpanded changes this value, so collapsing a group never resets it.
        return mLastExpandIndex;
    }

    public class GroupHolder {
        private ViewGroup vgContainer;
        private TextView tvName;
        private ImageView ivIndicator;

        public GroupHolder(View itemView) {
            vgContainer = (ViewGroup) itemView;
            tvName = itemView.findViewById(R.id.tv_name);
            ivIndicator = itemView.findViewById(R.id.iv_indicator);
        }

        public void setData(int position, IconSort data) {
            tvName.setText(data.getName());

            // The expanded group shows the close indicator on the selected background; every other
            // group shows the open indicator on the enabled background.
            if (position == mCurrentExpandIndex) {
                ivIndicator.setImageResource(R.mipmap.common_icon_group_close);
                vgContainer.setBackgroundResource(R.drawable.icon_manage_icon_group_bg_selected);
            } else {
                ivIndicator.setImageResource(R.mipmap.common_icon_group_open);
                vgContainer.setBackgroundResource(R.drawable.icon_manage_icon_group_bg_enabled);
            }
        }
    }

    public class ChildHolder {
        private ViewGroup vgContainer;
        private TextView tvName;

        public ChildHolder(View itemView) {
            vgContainer = (ViewGroup) itemView;
            tvName = itemView.findViewById(R.id.tv_name);
        }

        public void setData(int groupPosition, int childPosition, IconSort data) {
            // The first child in a group gets 14dp of top padding against 6dp for the others;
            // bottom padding is 6dp for all of them.
            if (childPosition == 0) {
                vgContainer.setPadding(0, ScreenUtil.dp2px(14), 0, ScreenUtil.dp2px(6));
            } else {
                int padding = ScreenUtil.dp2px(6);
                vgContainer.setPadding(0, padding, 0, padding);
            }

            tvName.setText(data.getName());

            //判断是否为当前选中项
            if (groupPosition == mCurrentSelectedGroupIndex && mCurrentSelectedChildIndex == childPosition) {
                // The selected child uses the accent text color on the background color; every
                // other child uses the title color on the foreground color.
                tvName.setTextColor(ResourceUtil.getColor(R.color.theme_accent));
                tvName.setBackgroundResource(R.color.theme_background);
            } else {
                tvName.setTextColor(ResourceUtil.getColor(R.color.main_function_text_title_selected));
                tvName.setBackgroundResource(R.color.theme_foreground);
            }
        }
    }
}
