/*
 * Drives an ExpandableListView in which each group is one HDThirdDeviceProperty record and its
 * children are that record's KeyValuePair properties. Child rows map each property key to a
 * string-resource label and show its value. Group rows split the record's create time into date
 * and time and write both back onto the record. A group gets a date-header layout only when its
 * date differs from the previous group's date. That comparison reads the date the previous group's
 * getGroupView call stored, so rendering order matters and same-date records must be adjacent to
 * share one header.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.device.thirdparty.data.KeyValuePair;

import java.util.List;

public class BtPhysiqueHistoryListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;

	private List<HDThirdDeviceProperty> list;

	/**
	 * Keeps the caller's list reference, so group and child counts follow later changes to that
	 * list.
	 */
	public BtPhysiqueHistoryListAdapter(Context context, List<HDThirdDeviceProperty> propertyList) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		list = propertyList;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child ids are plain child positions, and group ids are group positions.
		return list.get(groupPosition).getProperties().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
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
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Each element of getProperties is cast to KeyValuePair, so any other element type throws
		// ClassCastException here.
		KeyValuePair kvp = (KeyValuePair) list.get(groupPosition).getProperties().get(childPosition);
		// All children share one layout, so convertView is recycled. Every text field is then set
		// on each call so that a reused row keeps no old text.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.physique_history_list_item_content, null);
		}
		TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		TextView tv_content_datadanwei = (TextView) convertView.findViewById(R.id.tv_content_datadanwei);
		TextView tv_content_data = (TextView) convertView.findViewById(R.id.tv_content_data);
		// Only key "61500v" gets the unit suffix "kg". The else branch clears the suffix so that a
		// recycled row which showed "kg" does not keep it.
		if (kvp.getKey().equals("61500v")) {
			tv_content_datadanwei.setText("kg");
		}
		else {
			tv_content_datadanwei.setText("");
		}

		// Maps each known key to a label resource by exact match. Any other key gets an empty
		// label, but its value is still shown below.
		if (kvp.getKey().equals("61500v")) {
			tv_content.setText(R.string.third_physique_tz);
		}
		else if (kvp.getKey().equals("61500l")) {
			tv_content.setText(R.string.third_physique_bmi);
		}
		else if (kvp.getKey().equals("61500m")) {
			tv_content.setText(R.string.third_physique_tzl);
		}
		else if (kvp.getKey().equals("61500n")) {
			tv_content.setText(R.string.third_physique_shl);
		}
		else if (kvp.getKey().equals("61500o")) {
			tv_content.setText(R.string.third_physique_jrl);
		}
		else if (kvp.getKey().equals("61500p")) {
			tv_content.setText(R.string.third_physique_ggl);
		}
		else if (kvp.getKey().equals("61500s")) {
			tv_content.setText(R.string.third_physique_nzzfzs);
		}
		else if (kvp.getKey().equals("61500t")) {
			tv_content.setText(R.string.third_physique_stnl);
		}
		else if (kvp.getKey().equals("61500r")) {
			tv_content.setText(R.string.third_physique_pxzfl);
		}
		else if (kvp.getKey().equals("61500q")) {
			tv_content.setText(R.string.third_physique_jbdxl);
		}
		else if (kvp.getKey().equals("615002")) {
			tv_content.setText(R.string.third_physique_time);
		}
		else if (kvp.getKey().equals("61500D")) {
			tv_content.setText(R.string.third_physique_ryfit);
		}
		else {
			tv_content.setText("");
		}

		tv_content_data.setText(kvp.getValue());
		return convertView;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HDThirdDeviceProperty property = list.get(groupPosition);
		// Splitting "yyyy-MM-dd HH:mm:ss" on a single space gives two parts: the date and the
		// time. Any other part count leaves the record's stored date and time as they were.
		String[] str = property.getCreateTime().split(" ");
		if (str != null && str.length == 2) {
			property.setDate(str[0]);
			property.setTime(str[1]);
		}
		String date = "";
		// Group 0 is compared against an empty string, so it gets the date header unless its own
		// date is empty.
		if (groupPosition == 0) {
			date = "";
		}
		else {
			date = list.get(groupPosition - 1).getDate();
		}

		// A null or equal previous date selects the time-only row. Example: previous "2x-05" and
		// current "2x-05" give the time row, while different dates give the date-header row.
		if (date == null || date.equals(property.getDate())) {
			convertView = layoutInflater.inflate(R.layout.physique_history_list_item_time, null);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tvData = (TextView) convertView.findViewById(R.id.tv_data);
			tvTime.setText(property.getTime());

			List<KeyValuePair> properties = list.get(groupPosition).getProperties();
			// tvData shows the value of the first "61500D" pair. If the record has no such pair,
			// the freshly inflated layout's default text stays.
			for (KeyValuePair key : properties) {
				if ("61500D".equals(key.getKey())) {
					tvData.setText(key.getValue());
					break;
				}
			}

			ImageView imgarrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			// The arrow drawable follows isExpanded on every bind, since the group row is rebuilt
			// on each call.
			if (isExpanded) {
				imgarrow.setBackgroundResource(R.drawable.bt_list_group_unexpand);
			}
			else {
				imgarrow.setBackgroundResource(R.drawable.bt_list_group_expand);
			}
		}
		else {
			convertView = layoutInflater.inflate(R.layout.physique_history_list_item_date, null);
			TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			TextView tvData = (TextView) convertView.findViewById(R.id.tv_data);
			tvDate.setText(property.getDate());
			tvTime.setText(property.getTime());

			List<KeyValuePair> properties = list.get(groupPosition).getProperties();
			for (KeyValuePair key : properties) {
				if ("61500D".equals(key.getKey())) {
					tvData.setText(key.getValue());
					break;
				}
			}

			ImageView imgarrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			if (isExpanded) {
				imgarrow.setBackgroundResource(R.drawable.bt_list_group_unexpand);
			}
			else {
				imgarrow.setBackgroundResource(R.drawable.bt_list_group_expand);
			}
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
