/*
 * Drives an expandable list of physique measurements, where each group is one measurement record
 * and its children are that record's key-value properties. getGroupView splits the record's
 * createTime at a space and stores the date and time back on the record. It then compares that
 * date with the previous group's stored date to choose between a time-only row and a row headed by
 * the date. Children are recycled rows whose title comes from a fixed key-to-label table and whose
 * unit is set only for one key.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.KeyValuePair;

import java.util.List;

public class BtPhysiqueHistoryListAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<HDThirdDeviceProperty> list;

    public BtPhysiqueHistoryListAdapter(Context mContext, List<HDThirdDeviceProperty> list) {
        this.mContext = mContext;
        this.layoutInflater = LayoutInflater.from(mContext);
        this.list = list;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children index into the group's properties list, so the group position must be in range
        // of the list and the child position in range of that group's properties.
        return list.get(groupPosition).getProperties().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group, and group ids are the group positions.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getProperties().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        KeyValuePair child = list.get(groupPosition).getProperties().get(childPosition);
        TextView tvTitle;
        TextView tvContent;
        TextView tvUnit;

        // A recycled child view is refilled below, and unit and title are set on every branch, so
        // no text is left over from an earlier child.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.physique_history_list_item_content, null);
        }
        tvTitle = (TextView) convertView.findViewById(R.id.tv_content);
        tvUnit = (TextView) convertView.findViewById(R.id.tv_content_datadanwei);
        tvContent = (TextView) convertView.findViewById(R.id.tv_content_data);

        // Only key 61500v gets the kg unit; every other key clears it.
        if (child.getKey().equals("61500v")) {
            tvUnit.setText("kg");
        } else {
            tvUnit.setText("");
        }

        // Maps each listed key to its label string. A key not listed clears the title.
        if (child.getKey().equals("61500v")) {
            tvTitle.setText(R.string.third_physique_tz);
        } else if (child.getKey().equals("61500l")) {
            tvTitle.setText(R.string.third_physique_bmi);
        } else if (child.getKey().equals("61500m")) {
            tvTitle.setText(R.string.third_physique_tzl);
        } else if (child.getKey().equals("61500n")) {
            tvTitle.setText(R.string.third_physique_shl);
        } else if (child.getKey().equals("61500o")) {
            tvTitle.setText(R.string.third_physique_jrl);
        } else if (child.getKey().equals("61500p")) {
            tvTitle.setText(R.string.third_physique_ggl);
        } else if (child.getKey().equals("61500s")) {
            tvTitle.setText(R.string.third_physique_nzzfzs);
        } else if (child.getKey().equals("61500t")) {
            tvTitle.setText(R.string.third_physique_stnl);
        } else if (child.getKey().equals("61500r")) {
            tvTitle.setText(R.string.third_physique_pxzfl);
        } else if (child.getKey().equals("61500q")) {
            tvTitle.setText(R.string.third_physique_jbdxl);
        } else if (child.getKey().equals("615002")) {
            tvTitle.setText(R.string.third_physique_time);
        } else if (child.getKey().equals("61500D")) {
            tvTitle.setText(R.string.third_physique_ryfit);
        } else {
            tvTitle.setText("");
        }
        // The value is shown as the raw string, with no formatting.
        tvContent.setText(child.getValue());

        return convertView;
    }

    @Override
    public View getGroupView(int position, boolean isExpanded, View view, ViewGroup parent) {
        View groupView;
        HDThirdDeviceProperty group = list.get(position);

        // A createTime with exactly one space, e.g. "D T", sets date D and time T. Any other shape
        // leaves the record's stored date and time as they were.
        String[] dateAndTime = group.getCreateTime().split(" ");
        if (dateAndTime != null && dateAndTime.length == 2) {
            group.setDate(dateAndTime[0]);
            group.setTime(dateAndTime[1]);
        }

        // The first group compares against an empty string, so it shows the date row unless its
        // own date is empty.
        String topDate = "";
        if (position!=0) {
            // The previous record's date is read as stored on it, and this method writes that
            // value when it draws that group.
            topDate = list.get(position - 1).getDate();
        }

        // A null previous date or the same date gives the time-only row. For example, previous D
        // 08:00 and current D 09:30 share D, while D 09:30 after E 07:00 gets the date row.
        if (topDate == null || topDate.equals(group.getDate())) {
            //属于同一天
            groupView = layoutInflater.inflate(R.layout.physique_history_list_item_time, null);
            TextView tvTime = (TextView) groupView.findViewById(R.id.tv_time);
            TextView tvData = (TextView) groupView.findViewById(R.id.tv_data);
            tvTime.setText(group.getTime());

            List<KeyValuePair> properties = list.get(position).getProperties();
            // The summary shows the value of the first 61500D property; without one, the field
            // keeps the freshly inflated layout's text.
            for (KeyValuePair kvp : properties) {
                if ("61500D".equals(kvp.getKey())) {
                    tvData.setText(kvp.getValue());
                    break;
                }
            }

            ImageView imgarrow = (ImageView) groupView.findViewById(R.id.img_arrow);
            // The collapsed state shows the expand drawable and the expanded state shows the
            // unexpand one.
            if (!isExpanded) {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_expand);
            } else {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_unexpand);
            }
        } else {
            //不属于同一天
            groupView = layoutInflater.inflate(R.layout.physique_history_list_item_date, null);
            TextView tvDate = (TextView) groupView.findViewById(R.id.tv_date);
            TextView tvTime = (TextView) groupView.findViewById(R.id.tv_time);
            TextView tvData = (TextView) groupView.findViewById(R.id.tv_data);

            tvDate.setText(group.getDate());
            tvTime.setText(group.getTime());

            List<KeyValuePair> properties = list.get(position).getProperties();
            for (KeyValuePair kvp : properties) {
                if ("61500D".equals(kvp.getKey())) {
                    tvData.setText(kvp.getValue());
                    break;
                }
            }

            ImageView imgarrow = (ImageView) groupView.findViewById(R.id.img_arrow);
            if (!isExpanded) {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_expand);
            } else {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_unexpand);
            }
        }
        return groupView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, which lets child clicks reach a listener.
        return true;
    }
}
