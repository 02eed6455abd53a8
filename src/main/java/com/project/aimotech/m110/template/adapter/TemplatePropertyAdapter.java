/*
 * Drives an expandable list of search filters. Each group is a SearchProperty that shows its key
 * and an open or closed arrow. Each group with values has exactly one child, a three-column grid
 * that lists the values through TemplatePropertyChildAdapter. Selection is stored in the
 * SearchPropertyValue objects themselves: the grid toggles them, getSelectIdList collects the ids
 * of the selected ones across all groups, and cleanAllSelect clears them and redraws.
 */
package com.project.aimotech.m110.template.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.aimotech.basiclib.http.api.resource.dto.SearchProperty;
import com.project.aimotech.basiclib.http.api.resource.dto.SearchPropertyValue;
import com.project.aimotech.m110.R;

import java.util.ArrayList;
import java.util.List;

public class TemplatePropertyAdapter extends BaseExpandableListAdapter {
    private LayoutInflater mInflater;
    private List<SearchProperty> mSearchProperty;
    private Context mContext;

    public TemplatePropertyAdapter(Context context, List<SearchProperty> mSearchProperty) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mSearchProperty = mSearchProperty;
    }

    /**
     * Walks the groups in order and then each group's values, so ids come out in display order;
     * for example, group A with values 1 (selected) and 2, then group B with value 3 (selected),
     * gives [1, 3]. The result is empty when nothing is selected. Both this and cleanAllSelect
     * expect mSearchProperty and every value list to be non-null.
     */
    public List<Long> getSelectIdList() {
        List<Long> valueIdList = new ArrayList<>();
        for (SearchProperty searchProperty : mSearchProperty) {
            List<SearchPropertyValue> list = searchProperty.getList();
            for (SearchPropertyValue searchPropertyValue : list) {
                if (searchPropertyValue.isSelect())
                    valueIdList.add(searchPropertyValue.getId());
            }
        }
        return valueIdList;
    }

    //清除所有条件
    public void cleanAllSelect() {
        for (SearchProperty searchProperty : mSearchProperty) {
            List<SearchPropertyValue> list = searchProperty.getList();
            for (SearchPropertyValue searchPropertyValue : list) {
                searchPropertyValue.setSelect(false);
            }
        }
        // The redraw rebinds the child views, and each rebind creates a fresh grid adapter that
        // reads the now-cleared flags.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        if (mSearchProperty != null)
            return mSearchProperty.size();
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group's values are all shown in one grid, so a group has one child no matter how many
        // values it holds (5 values give 1), and an empty group has none.
        return getGroup(groupPosition).getList().size() > 0 ? 1 : 0;
    }

    @Override
    public SearchProperty getGroup(int groupPosition) {
        return mSearchProperty.get(groupPosition);
    }

    /**
     * Returns the whole group because the single child stands for all of its values.
     */
    @Override
    public SearchProperty getChild(int groupPosition, int childPosition) {
        return mSearchProperty.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The group id doubles as the child id, which is unique only because each group has at
        // most one child.
        return getGroup(groupPosition).getId();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // The usual convertView reuse: a new view gets a holder stored in its tag, and a recycled
        // view gets its holder back from that tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.template_property_group, null, false);
            groupHolder = new GroupHolder(convertView);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        //绑定数据
        groupHolder.setData(groupPosition, isExpanded, getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.template_property_child, null, false);
            childHolder = new ChildHolder(convertView);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Passes the group's value list itself, so taps in the grid change the same objects that
        // getSelectIdList reads.
        childHolder.setData(getGroup(groupPosition).getList());
        return convertView;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class GroupHolder {
        private ViewGroup vgContainer;
        private TextView tvName;
        private ImageView ivIndicator;

        public GroupHolder(View convertView) {
            this.vgContainer = (ViewGroup) convertView;
            this.tvName = convertView.findViewById(R.id.tv_name);
            this.ivIndicator = convertView.findViewById(R.id.iv_indicator);
        }

        public void setData(int groupPosition, boolean isExpanded, SearchProperty searchProperty) {
            this.tvName.setText(searchProperty.getKey());
            if (!isExpanded) {
                ivIndicator.setImageResource(R.mipmap.common_icon_group_close);
            } else {
                ivIndicator.setImageResource(R.mipmap.common_icon_group_open_2);
            }
        }
    }

    public class ChildHolder {
        private RecyclerView mRecyclerView;
        TemplatePropertyChildAdapter mAdapter;

        public ChildHolder(View convertView) {
            // The child layout's root must be a RecyclerView, since convertView is cast to one;
            // values fill three columns and wrap downward.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            mRecyclerView = (RecyclerView) convertView;
            mRecyclerView.setLayoutManager(layoutManager);
        }

        public void setData(List<SearchPropertyValue> data) {
            // TemplatePropertyChildAdapter is declared abstract, so an empty anonymous subclass is
            // needed to create it. A new adapter is made on every bind.
            mAdapter = new TemplatePropertyChildAdapter(mContext, data) {

            };
            mRecyclerView.setAdapter(mAdapter);
        }
    }
}
