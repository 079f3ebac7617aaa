/*
 * Drives an expandable list of body-fat measurements: each HDThirdDeviceProperty is a group, and
 * each of its KeyValuePair properties is a child row. getGroupView splits the group's createTime
 * into a date and a time and stores them on the group. It then compares that date with the
 * previous group's stored date to choose a layout with a date header or a time-only layout.
 * getChildView maps each property key to a title string and shows the value, with a "kg" unit on
 * key 61500v only. Both group layouts show the value of the 61500D property.
 */
package com.galdarix.uhome.uplus.adapter;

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
        return list.get(groupPosition).getProperties().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions inside a group and group ids are group positions. With
        // hasStableIds returning true, an id follows a position, not a particular entry.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        KeyValuePair child = list.get(groupPosition).getProperties().get(childPosition);

        // A recycled child row is reused. The unit, title and value are all set again below, so no
        // text from the previous child remains.
        if (null == convertView) {
            convertView = layoutInflater.inflate(R.layout.physique_history_list_item_content, null);
        }

        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_content);
        TextView tvUnit = (TextView) convertView.findViewById(R.id.tv_content_datadanwei);
        TextView tvContent = (TextView) convertView.findViewById(R.id.tv_content_data);

        // Only key 61500v gets the "kg" unit. Every other key clears the unit field.
        if(child.getKey().equals("61500v")){
            tvUnit.setText("kg");
        }else{
            tvUnit.setText("");
        }

        // The title is chosen by property key. A key not listed here clears the title.
        if(child.getKey().equals("61500v")){
            tvTitle.setText(R.string.third_physique_tz);
        }else if(child.getKey().equals("61500l")){
            tvTitle.setText(R.string.third_physique_bmi);
        }else if(child.getKey().equals("61500m")){
            tvTitle.setText(R.string.third_physique_tzl);
        }else if(child.getKey().equals("61500n")){
            tvTitle.setText(R.string.third_physique_shl);
        }else if(child.getKey().equals("61500o")){
            tvTitle.setText(R.string.third_physique_jrl);
        }else if(child.getKey().equals("61500p")){
            tvTitle.setText(R.string.third_physique_ggl);
        }else if(child.getKey().equals("61500s")){
            tvTitle.setText(R.string.third_physique_nzzfzs);
        }else if(child.getKey().equals("61500t")){
            tvTitle.setText(R.string.third_physique_stnl);
        }else if(child.getKey().equals("61500r")){
            tvTitle.setText(R.string.third_physique_pxzfl);
        }else if(child.getKey().equals("61500q")){
            tvTitle.setText(R.string.third_physique_jbdxl);
        }else if(child.getKey().equals("615002")){
            tvTitle.setText(R.string.third_physique_time);
        }else if(child.getKey().equals("61500D")){
            tvTitle.setText(R.string.third_physique_ryfit);
        }else{
            tvTitle.setText("");
        }

        tvContent.setText(child.getValue());

        return convertView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        HDThirdDeviceProperty group = list.get(groupPosition);

        // createTime is split on single spaces. Only a result of exactly two parts, such as
        // "yyyy-MM-dd HH:mm:ss", updates the stored date and time. Otherwise the group keeps
        // whatever an earlier call stored.
        String[] dateAndTime = group.getCreateTime().split(" ");
        if(dateAndTime != null && dateAndTime.length == 2) {
            group.setDate(dateAndTime[0]);
            group.setTime(dateAndTime[1]);
        }

        // For group 0, topDate stays "". That differs from any non-empty date, so the first group
        // gets the date layout.
        String topDate = "";
        if(groupPosition != 0) {
            // This is the date that setDate stored on the previous group during its own
            // getGroupView call, so the result depends on that group having been drawn first.
            topDate = list.get(groupPosition-1).getDate();
        }

        // If the date matches the group above, or the group above has no stored date (null), the
        // time-only layout is used, so a date header appears only where the date changes. Example:
        // dates A, A, B give date, time and date layouts.
        if(topDate == null || topDate.equals(group.getDate())){

            // A new view is inflated on every call because the two group layouts differ, and
            // convertView could be of the other kind.
            convertView = layoutInflater.inflate(R.layout.physique_history_list_item_time, null);

            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvData = (TextView) convertView.findViewById(R.id.tv_data);

            tvTime.setText(group.getTime());

            List<KeyValuePair> properties = list.get(groupPosition).getProperties();
            // Uses the first 61500D property's value. If there is none, tvData keeps the text the
            // layout gave it.
            for(KeyValuePair kvp : properties){
                if("61500D".equals(kvp.getKey())){
                    tvData.setText(kvp.getValue());
                    break;
                }
            }

            ImageView imgarrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            // While the group is expanded, the arrow uses the unexpand drawable. While collapsed,
            // it uses the expand drawable.
            if (isExpanded) {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_unexpand);
            } else {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_expand);
            }

        }else{

            // Same fields as the time-only branch, plus the date. Any change to one branch needs
            // to be made in the other as well.
            convertView = layoutInflater.inflate(R.layout.physique_history_list_item_date, null);

            TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
            TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tvData = (TextView) convertView.findViewById(R.id.tv_data);

            tvDate.setText(group.getDate());
            tvTime.setText(group.getTime());

            List<KeyValuePair> properties = list.get(groupPosition).getProperties();
            for(KeyValuePair kvp : properties){
                if("61500D".equals(kvp.getKey())){
                    tvData.setText(kvp.getValue());
                    break;
                }
            }

            ImageView imgarrow = (ImageView) convertView.findViewById(R.id.img_arrow);
            if (isExpanded) {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_unexpand);
            } else {
                imgarrow.setBackgroundResource(R.drawable.bt_list_group_expand);
            }
        }

        return convertView;
    }
}
