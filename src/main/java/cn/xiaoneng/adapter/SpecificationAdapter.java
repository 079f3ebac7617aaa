/*
 * Turns a flat list of specifications into an expandable list with one group per distinct tag, in
 * the order the tags first appear. refreshData rebuilds the group list and a tag-to-specifications
 * map that every count and lookup reads, so it must run whenever the data changes. Each child row
 * shows the specification at its position and the next one. Non-phone layouts shrink every odd row
 * to a thin strip, so specifications appear in pairs.
 */
package cn.xiaoneng.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.bean.baseusage.SpecificationResultBean;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecificationAdapter extends BaseExpandableListAdapter implements HaierDeviceUtil.ContentName{
    private List<SpecificationResultBean.Specification> mData;
    private List<String> mGroupList;
    /**
     * Maps each tag in mGroupList to its specifications in their original list order.
     */
    private Map<String, List<SpecificationResultBean.Specification>> mChildMap;

    public SpecificationAdapter(List<SpecificationResultBean.Specification> data) {
        mData = data;
        refreshData(mData);
    }

    public void refreshData(List<SpecificationResultBean.Specification> data){
        // A null argument keeps the current list and parses it again.
        if (data != null) {
            mData = data;
        }
        parseData(mData);
    }

    private void parseData(List<SpecificationResultBean.Specification> data) {
        mGroupList = new ArrayList<>();
        for (SpecificationResultBean.Specification specification : data) {
            // contains keeps the tag list free of duplicates while preserving first-seen order.
            // Tags A, B, A, C give groups A, B, C.
            if (!mGroupList.contains(specification.getTag()))
                mGroupList.add(specification.getTag());
        }
        mChildMap = new HashMap<>();
        for (String groupName : mGroupList) {
            List<SpecificationResultBean.Specification> childList = new ArrayList<>();
            for (SpecificationResultBean.Specification specification : data) {
                // Collects each group's children by equal tag, so group A above gets the first and
                // third specifications, in that order.
                if (groupName.equals(specification.getTag()))
                    childList.add(specification);
                // The same list object is stored on each pass, so the map holds the complete list
                // once the inner loop ends.
                mChildMap.put(groupName, childList);
            }
        }
    }

    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts specifications, not paired rows, so each specification gets its own child
        // position.
        return mChildMap.get(mGroupList.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public SpecificationResultBean.Specification getChild(int groupPosition, int childPosition) {
        return mChildMap.get(mGroupList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), HaierDeviceUtil.getContentRes(parent.getContext(), "res_specification_item_group_layout"), null);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTag = (TextView) convertView.findViewById(R.id.tv_specification_type);
            groupViewHolder.ivIndicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        }

        groupViewHolder.tvTag.setText(mGroupList.get(groupPosition));
        // The indicator is selected while the group is collapsed and cleared when the group is
        // expanded.
        groupViewHolder.ivIndicator.setSelected(!isExpanded);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Resolved by name on every call. It is compared below with the phone layout to decide row
        // heights.
        int childLayout = HaierDeviceUtil.getContentRes(parent.getContext(), "res_specification_item_child_layout");

        ChildViewHolder childViewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), childLayout, null);
            childViewHolder = new ChildViewHolder();
            childViewHolder.dividerTop = convertView.findViewById(R.id.divider_top);
            childViewHolder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
            childViewHolder.tvValue1 = (TextView) convertView.findViewById(R.id.tv_value1);
            childViewHolder.tvName2 = (TextView) convertView.findViewById(R.id.tv_name2);
            childViewHolder.tvValue2 = (TextView) convertView.findViewById(R.id.tv_value2);
            childViewHolder.dividerBottom = convertView.findViewById(R.id.divider_bottom);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        }

        // Only the first child of a group shows the top divider.
        childViewHolder.dividerTop.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);
        childViewHolder.tvName1.setText(mChildMap.get(mGroupList.get(groupPosition)).get(childPosition).getName());
        childViewHolder.tvValue1.setText(mChildMap.get(mGroupList.get(groupPosition)).get(childPosition).getValue());

        // The right-hand pair shows the next specification when one exists. Otherwise it is
        // cleared, so a recycled row does not keep stale text.
        if (childPosition + 1 < mChildMap.get(mGroupList.get(groupPosition)).size()) {
            childViewHolder.tvName2.setText(mChildMap.get(mGroupList.get(groupPosition)).get(childPosition + 1).getName());
            childViewHolder.tvValue2.setText(mChildMap.get(mGroupList.get(groupPosition)).get(childPosition + 1).getValue());
        } else {
            childViewHolder.tvName2.setText("");
            childViewHolder.tvValue2.setText("");
        }

        // Non-phone layouts show two specifications per row, so odd rows are collapsed
        AbsListView.LayoutParams layoutParams;
        // With the non-phone layout and five children, rows 0, 2 and 4 show specifications 0-1,
        // 2-3 and 4, and row 4 has an empty right side. Rows 1 and 3 get a height of 2 pixels. The
        // phone layout keeps every row at wrap-content height.
        if (childPosition % 2 == 0) {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (childLayout == R.layout.item_specification_child_phone) {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        }
        // Layout params are set on every bind because a recycled row may still carry the collapsed
        // height from an odd position.
        convertView.setLayoutParams(layoutParams);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    static class GroupViewHolder {
        TextView tvTag;
        ImageView ivIndicator;
    }

    static class ChildViewHolder {
        TextView tvName1;
        TextView tvValue1;
        TextView tvName2;
        TextView tvValue2;
        View dividerTop;
        View dividerBottom;
    }
}
